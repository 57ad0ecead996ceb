/*
 * Starts the Line sign-in screen for a result. When the host forwards its results, the answer goes
 * to the callback set in setup.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Line sign-in (open type 11); the answer comes back through onActivityResult.
 */
public class LineLogin {
    private static final int REQUEST_CODE = 9011;

    private LoginCallback callback;

    /**
     * Only the callback is kept; login takes its own activity.
     */
    public void setup(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.start(activity, "Line", "11", REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "11", callback);
        }
    }
}
