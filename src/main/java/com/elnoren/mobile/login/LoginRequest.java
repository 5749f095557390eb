/*
 * Collects the fields of a validation request through setters and turns them into a query URL for
 * the server's validate path. LoginTask reads only that URL.
 */
package com.elnoren.mobile.login;

import com.elnoren.mobile.ApiUrls;

public class LoginRequest {
    private String userName;
    private String password;
    private int unitId;
    private int type;
    private String phone;
    private String email;
    private String code;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * The argument order fixes the query order. Unset int fields go as "0", e.g. unitId 0 gives
     * fid=0, and unset strings are passed to the encoder as null.
     */
    String getUrl() {
        return ApiUrls.query("validate", "uname", userName, "pwd", password, "fid", String.valueOf(unitId),
                "type", String.valueOf(type), "phone", phone, "email", email, "code", code);
    }
}
