package com.torrora.android.sdk.thirdlogin;

/**
 * What a provider sign-in ends in. The helpers call onSuccess, onError or onLoginCancel; by
 * default onSuccess hands on to onLoginSuccess (id, name, token, app token, open type) and onError
 * to onLoginError, so a caller overrides whichever family it needs. QooLoginManager takes it as
 * its LoginListener.
 */
public abstract class LoginCallback {

    public void onSuccess(String openid, String account, String token, String userIcon, String from) {
        onLoginSuccess(openid, account, token, userIcon, from);
    }

    public void onError(String errorMsg) {
        onLoginError(errorMsg);
    }

    public void onLoginCancel() {
    }

    public void onLoginSuccess(String uid, String userName, String accessToken, String appToken, String openType) {
    }

    public void onLoginError(String message) {
    }

    public void onLogoutSuccess() {
    }
}
