/*
 * A LoginCallbacks listener that acts only on success and ignores loading and failure.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginCallbacks;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * Tells the rest of the app, by a broadcast, that another account has logged in.
 */
public class AccountNotifier implements LoginCallbacks {
    /**
     * Receivers must register for this action string. The intent carries no extras, so the unit
     * and user are not passed with it.
     */
    public static final String ACTION_ACCOUNT_CHANGED = "com.elnoren.mobile.ACCOUNT_CHANGED";
    private final Context context;

    public AccountNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void onLoginSuccess(UnitInfo unit, UserInfo user) {
        // Sent after AccountService has saved the user, because send saves before it notifies.
        context.sendBroadcast(new Intent(ACTION_ACCOUNT_CHANGED));
    }

    @Override
    public void onLoginFailed(LoginResult result) {
    }
}
