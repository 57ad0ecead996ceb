/*
 * Starts the Facebook sign-in for a result and hands the answer the host forwards to the callback
 * from setCallback.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Facebook sign-in (open type 6); the answer comes back through onActivityResult.
 */
public class LoginHelper {
    private static final int REQUEST_CODE = 9006;

    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.start(activity, "Facebook", "6", REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host may forward all of its results here.
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "6", callback);
        }
    }
}
