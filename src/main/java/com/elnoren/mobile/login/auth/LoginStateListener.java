/*
 * Receives the outcome of a third-party authorisation: a profile on success, or a reason text on
 * failure.
 */
package com.elnoren.mobile.login.auth;

public interface LoginStateListener {
    void onAuthUser(UserProfile profile);

    void onAuthFailed(String reason);
}
