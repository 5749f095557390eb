/*
 * A serialisable user record that LoginDataManager stores and whose credentials LoginPrefs also
 * remembers. It holds the login credentials, profile fields and the raw user JSON from the server.
 */
package com.elnoren.mobile.user;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String id;
    private String name;
    private String password;
    private String nickName;
    private String avatarUrl;
    private int sex;
    /**
     * The unit id is a string here, while LoginPrefs stores it as an int.
     */
    private String unitId;
    private int accountType;
    private String invitecode;
    /**
     * Keeps the whole user object from the server as JSON text, including fields not copied into
     * the others.
     */
    private String jsonString;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
