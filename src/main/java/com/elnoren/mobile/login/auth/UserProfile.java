/*
 * Holds a user profile read from a JSON object; missing keys become empty strings or 0 through
 * optString and optInt.
 */
package com.elnoren.mobile.login.auth;

import org.json.JSONObject;

public class UserProfile {
    private final String id;
    private final String nickName;
    private final String avatarUrl;
    private final int sex;

    public UserProfile(JSONObject json) {
        id = json.optString("id");
        // The JSON key is the lowercase nickname.
        nickName = json.optString("nickname");
        avatarUrl = json.optString("avatarUrl");
        sex = json.optInt("sex");
    }

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getSex() {
        return sex;
    }
}
