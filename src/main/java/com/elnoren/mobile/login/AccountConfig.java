/*
 * A read-only view over one account-config JSON object from the app's data file, returning its
 * fields as strings.
 */
package com.elnoren.mobile.login;

import org.json.JSONObject;

public class AccountConfig {
    private final JSONObject json;

    /**
     * LoginDataManager.getAccountConfig creates these from the entries under accountConfigs.
     */
    AccountConfig(JSONObject json) {
        this.json = json;
    }

    public String getLoginNote() {
        return json.optString("loginNote");
    }

    public String getAccountHint() {
        return json.optString("accountHint");
    }

    public String getPasswordHint() {
        return json.optString("passwordHint");
    }

    public String getLoginUrl() {
        return json.optString("loginUrl");
    }

    /**
     * Returns null when the config has no params object, but an empty string when params lacks the
     * name, since optString defaults to empty.
     */
    public String getParam(String name) {
        JSONObject params = json.optJSONObject("params");
        return params == null ? null : params.optString(name);
    }
}
