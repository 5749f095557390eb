/*
 * A single shared relay that forwards each authorisation outcome to whichever listener was set
 * last.
 */
package com.elnoren.mobile.login.auth;

public class LoginStateManager implements LoginStateListener {
    private static final LoginStateManager INSTANCE = new LoginStateManager();
    private LoginStateListener listener;

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier listener. A listener must be set before an outcome arrives, because
     * both calls below forward to it directly.
     */
    public void setListener(LoginStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthUser(UserProfile profile) {
        listener.onAuthUser(profile);
    }

    @Override
    public void onAuthFailed(String reason) {
        listener.onAuthFailed(reason);
    }
}
