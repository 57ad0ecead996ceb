/*
 * Starts the Twitter sign-in screen for a result. Answers the host forwards go to the callback set
 * in setup.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Twitter sign-in (open type 10); the answer comes back through onActivityResult.
 */
public class TwitterLogin {
    private static final int REQUEST_CODE = 9010;

    private LoginCallback callback;

    /**
     * The activity is not kept; login is given its own.
     */
    public void setup(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.start(activity, "Twitter", "10", REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes pass through untouched.
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "10", callback);
        }
    }
}
