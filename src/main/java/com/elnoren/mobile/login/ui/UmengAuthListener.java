/*
 * Receives the Umeng OAuth result for the QQ and WEIXIN buttons: on success it shows a toast and
 * passes the platform and authorization data to the fragment's fetchPlatformInfo; errors and
 * cancellation only show a toast.
 */
package com.elnoren.mobile.login.ui;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class UmengAuthListener implements UMAuthListener {
    final LoginFragment loginFragment;

    UmengAuthListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        com.fanzhou.util.ToastUtil.showToast(loginFragment.getActivity(), "授权成功");
        loginFragment.fetchPlatformInfo(platform, data);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        com.fanzhou.util.ToastUtil.showToast(loginFragment.getActivity(), "授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        com.fanzhou.util.ToastUtil.showToast(loginFragment.getActivity(), "授权取消");
    }
}
