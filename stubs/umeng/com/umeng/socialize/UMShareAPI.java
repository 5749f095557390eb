// Stand-in for the Umeng social SDK (a sign-in service, not rebuilt): it asks the platform's app
// for an authorisation and hands on that app's own answer.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final int REQUEST_CODE_AUTH = 0x5a4d;
    private SHARE_MEDIA platform;
    private UMAuthListener listener;
    private Map<String, String> profile;

    public static UMShareAPI get(Context context) {
        // A fresh instance is made on every call, unlike the SDK, which hands back one shared
        // instance; auth state kept by one instance is therefore not seen through another get().
        return new UMShareAPI();
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (Config.dialog != null) {
            Config.dialog.show();
        }
        this.platform = platform;
        this.listener = listener;
        activity.startActivityForResult(new Intent(Intent.ACTION_MAIN).setPackage(platform.packageName),
                REQUEST_CODE_AUTH);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTH || listener == null) {
            return;
        }
        if (Config.dialog != null) {
            Config.dialog.dismiss();
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            profile = new HashMap<>();
            for (String key : data.getExtras().keySet()) {
                profile.put(key, data.getStringExtra(key));
            }
            listener.onComplete(platform, 0, profile);
        } else {
            listener.onCancel(platform, 0);
        }
        listener = null;
    }

    /** Answers with the profile that the platform's app gave at its authorisation. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (profile != null && platform == this.platform) {
            listener.onComplete(platform, 2, profile);
        } else {
            listener.onError(platform, 2, new IllegalStateException("not authorised"));
        }
    }
}
