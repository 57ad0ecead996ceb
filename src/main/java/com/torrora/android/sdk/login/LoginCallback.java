/*
 * Receives submit, cancel and send-code events, with the values entered.
 */
package com.torrora.android.sdk.login;

public interface LoginCallback {
    void onSubmit(String email, String code, String newPassword);

    void onCancel();

    void onSendCode(String email, int type);
}
