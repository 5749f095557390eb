/*
 * Handles a validation request run by LoginTask. It shows the fragment's loading view first. On
 * success it logs in through the fragment's account service with the typed account and password,
 * after putting the new user and unit into the fragment's boundUser and boundUnit fields.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.login.LoginPrefs;
import com.elnoren.mobile.shangjiaoda.R;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;

class ValidateLoginCallback extends TaskCallback {
    final LoginFragment loginFragment;
    final Activity activity;
    final String account;
    final String password;

    ValidateLoginCallback(LoginFragment loginFragment, Activity activity, String account, String password) {
        this.loginFragment = loginFragment;
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onPreExecute() {
        loginFragment.loadingView.setVisibility(View.VISIBLE);
        loginFragment.loadingTextView.setText(R.string.validating);
    }

    @Override
    public void onPostExecute(Object result) {
        // Result 1 means the code was accepted. A real login follows, using a unit that carries
        // only the saved dxfid.
        TData data = (TData) result;
        // Results other than 1 or 0 match neither branch and leave the loading view showing.
        if (data.getResult() == 1) {
            // Records the validation type before starting the login.
            LoginPrefs.setValidateType(activity, 2);
            loginFragment.boundUser = new UserInfo();
            loginFragment.boundUser.setName(account);
            loginFragment.boundUser.setPassword(password);
            loginFragment.boundUnit = new UnitInfo();
            loginFragment.boundUnit.setDxfid(LoginPrefs.getDxfid(activity));
            // Login type 1 is passed along, but AccountService.login does not read it. The unit
            // carries no id.
            loginFragment.accountService.login(loginFragment.getActivity(), loginFragment.boundUnit, loginFragment.boundUser, 1);
        } else if (data.getResult() == 0) {
            // A network failure arrives from LoginTask as result 0 with the network-error text, so
            // it is shown here as well.
            loginFragment.loadingView.setVisibility(View.GONE);
            com.fanzhou.util.ToastUtil.showToast(activity, data.getErrorMsg());
        }

    }


}
