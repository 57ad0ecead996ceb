package com.torrora.android.sdk.login;

/**
 * Drives the bind-email screens: onSendCode(email, 2) asks for a bind code, onSubmit binds the
 * email with the code and a password, onCancel goes back.
 */
public interface BindEmailCallback {
    void onCancel();

    void onSubmit(String account, String code, String password);

    void onSendCode(String email, int type);
}
