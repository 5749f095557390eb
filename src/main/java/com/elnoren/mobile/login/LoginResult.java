package com.elnoren.mobile.login;

/**
 * A failed login as the server told it: its code (-5: the account must be validated) and message.
 */
public class LoginResult {
    private final int code;
    private final String message;

    public LoginResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
