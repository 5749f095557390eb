/*
 * Created with the token data from an earlier authorisation step. onComplete copies the token and
 * the profile fields into the fragment's auth fields and hands them to the fragment as an oauth
 * query. Errors and cancellations go to LoginStateManager as failures instead.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.auth.LoginStateManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Takes the platform's profile and opens the server's authorisation page with it.
 */
class PlatformInfoCallback implements UMAuthListener {
    final LoginFragment loginFragment;
    final SHARE_MEDIA platform;
    final Map<String, String> authData;

    PlatformInfoCallback(LoginFragment loginFragment, SHARE_MEDIA platform, Map<String, String> authData) {
        this.loginFragment = loginFragment;
        this.platform = platform;
        this.authData = authData;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
        // The access token comes from authData given at construction; the other fields come from
        // the profile map of this step.
        loginFragment.authAccessToken = authData.get("access_token");
        loginFragment.authOpenId = info.get("uid");
        loginFragment.authNickName = info.get("name");
        loginFragment.authAvatarUrl = info.get("iconurl");
        // Uses the platform argument of this call, not the field, and sends the enum constant's
        // name as the platform parameter.
        loginFragment.openAuthPage(ApiUrls.query("oauth", "platform", platform.name(), "openid",
                loginFragment.authOpenId, "token", loginFragment.authAccessToken, "nickname",
                loginFragment.authNickName, "avatar", loginFragment.authAvatarUrl), platform);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        LoginStateManager.getInstance().onAuthFailed(t.getMessage());
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        // A cancellation is reported with the fixed reason text cancelled.
        LoginStateManager.getInstance().onAuthFailed("cancelled");
    }
}
