package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

public interface LoginCallbacks {
    void showLoading();

    void onLoginSuccess(UnitInfo unit, UserInfo user);

    /** result is null when the server could not be reached. */
    void onLoginFailed(LoginResult result);
}
