package com.torrora.android.sdk.listener;

/**
 * Registered by the game to learn whether a third-party sign-in is the account signed in now
 * (CheckThirdLoginBindActivity).
 */
public interface CheckThirdLoginListener {
    void onSameAccount();

    void onAnotherAccount();

    void onError(String errorMsg);

    void onCancel();
}
