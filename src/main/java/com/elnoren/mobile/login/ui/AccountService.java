/*
 * Clients bind to get an AccountBinder, register LoginCallbacks, then call login or loginByUrl.
 * Both end in send, which tells the listeners to show loading and asks the server. When the answer
 * arrives on the main thread, send stores a returned user and unit through LoginDataManager and
 * the typed credentials through LoginPrefs, then reports success or failure. The listener list
 * lives in the binder, so all bound clients share it.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.LoginDataManager;
import com.elnoren.mobile.login.LoginPrefs;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs in at the server and tells every listener how it went.
 */
public class AccountService extends Service {
    /**
     * One binder per service instance, so every client that binds sees the same listeners.
     */
    private final AccountBinder binder = new AccountBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class AccountBinder extends Binder {
        private final List<LoginCallbacks> listeners = new ArrayList<>();

        public void addListener(LoginCallbacks listener) {
            listeners.add(listener);
        }

        public void removeListener(LoginCallbacks listener) {
            listeners.remove(listener);
        }

        public void login(Activity activity, UnitInfo unit, UserInfo user, int type) {
            send(activity, ApiUrls.query("login", "uname", user.getName(), "pwd", user.getPassword(),
                    "uid", user.getId(), "fid", unit == null ? null : unit.getId(),
                    "dxfid", unit == null ? null : unit.getDxfid()), unit, user);
        }

        /**
         * The account type is not read and no unit or user is passed, so a success saves a null
         * unit and writes nothing to LoginPrefs.
         */
        public void loginByUrl(Activity activity, String url, int accountType) {
            send(activity, url, null, null);
        }

        public void handleLoginError(Activity activity, LoginResult result) {
            com.fanzhou.util.ToastUtil.showToast(activity, result.getMessage());
            // LoginActivity passes the isValidateInfo extra on to LoginFragment as an argument.
            activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isValidateInfo", true));
        }

        private void send(final Activity activity, String url, final UnitInfo unit, final UserInfo user) {
            for (LoginCallbacks listener : listeners) {
                listener.showLoading();
            }
            ApiUrls.request(url, json -> {
                // A response counts as a success exactly when it carries a user object. code and
                // errorMsg are read in every case, so result is null only when the server gave no
                // answer.
                JSONObject userJson = json == null ? null : json.optJSONObject("user");
                LoginResult result = json == null ? null : new LoginResult(json.optInt("code"), json.optString("errorMsg"));
                UserInfo loggedIn = new UserInfo();
                if (userJson != null) {
                    loggedIn.setId(userJson.optString("id"));
                    loggedIn.setName(userJson.optString("name"));
                    loggedIn.setInvitecode(userJson.optString("invitecode"));
                    loggedIn.setJsonString(userJson.toString());
                    // The unit is saved alongside the user, so a null unit makes getCurrentUnit
                    // return an empty unit afterwards.
                    LoginDataManager.getInstance(activity).saveUserInfo(loggedIn);
                    LoginDataManager.getInstance(activity).saveUnitInfo(unit);
                }
                // Also kept when the account must be validated: the validate page sends them again.
                if (user != null && (userJson != null || result != null && result.getCode() == -5)) {
                    // In the condition above, && binds tighter than ||, so it reads: a user object
                    // is present, or the result has code -5.
                    LoginPrefs.saveLogin(activity, user, unit);
                }
                // Iterates over a copy so that a listener may remove itself from the list while it
                // is being notified.
                for (LoginCallbacks listener : new ArrayList<>(listeners)) {
                    if (userJson != null) {
                        listener.onLoginSuccess(unit, loggedIn);
                    } else {
                        listener.onLoginFailed(result);
                    }
                }
            });
        }
    }
}
