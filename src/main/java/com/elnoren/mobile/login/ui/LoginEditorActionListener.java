/*
 * Turns the keyboard's Done action on the password field into a login: it calls the fragment's
 * submitLogin, then hides the keyboard, and reports the event as handled. Any other action id
 * returns false and is left to default handling.
 */
package com.elnoren.mobile.login.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 登录框回车键响应的监听器
 */
class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment loginFragment;

    LoginEditorActionListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginFragment.submitLogin();
            loginFragment.hideKeyboard(v);
            handled = true;
        }
        return handled;
    }
}
