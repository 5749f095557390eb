/*
 * Handles results from LoginStateManager: on success it copies the profile's id, avatar, nickname
 * and sex into a new UserInfo and logs in through the fragment's account service with no unit and
 * type 1. The login is skipped when the service is not bound or the fragment is unavailable;
 * failure only shows a toast.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.auth.LoginStateListener;
import com.elnoren.mobile.login.auth.UserProfile;
import com.elnoren.mobile.user.UserInfo;

class OauthLoginCallback implements LoginStateListener {
    final LoginFragment loginFragment;

    OauthLoginCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onAuthUser(UserProfile profile) {
        UserInfo user = new UserInfo();
        user.setId(profile.getId());
        user.setAvatarUrl(profile.getAvatarUrl());
        user.setNickName(profile.getNickName());
        user.setSex(profile.getSex());
        if (loginFragment.accountService != null) {
            if (!loginFragment.isUnavailable()) {
                loginFragment.accountService.login(loginFragment.getActivity(), null, user, 1);
            }
        }
    }

    @Override
    public void onAuthFailed(String reason) {
        com.fanzhou.util.ToastUtil.showToast(loginFragment.getActivity(), "授权失败");
    }

}
