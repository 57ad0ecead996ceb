package com.torrora.android.sdk.login;

public interface LoginCallback {
    void onLoginSuccess(String gameUid, String displayName, String token);

    void onCancel();

    /**
     * The message comes before the numeric code in argument order.
     */
    void onError(String errorMsg, int errorCode);
}
