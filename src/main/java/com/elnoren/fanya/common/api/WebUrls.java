/*
 * Builds the register and login-number page addresses by appending fixed paths to the current
 * ApiUrls.server.
 */
package com.elnoren.fanya.common.api;

import com.elnoren.mobile.ApiUrls;

public class WebUrls {
    public static String getRegisterUrl() {
        return ApiUrls.server + "/register";
    }

    public static String getLoginNumUrl() {
        return ApiUrls.server + "/loginnum";
    }
}
