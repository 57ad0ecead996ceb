/*
 * Starts the VK sign-in screen for a result. Answers the host forwards go to the callback set in
 * setup.
 */
package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * VK sign-in (open type 21); the answer comes back through onActivityResult.
 */
public class VkLogin {
    private static final int REQUEST_CODE = 9021;

    private LoginCallback callback;

    /**
     * Only the callback is kept; login receives its own activity.
     */
    public void setup(Activity activity, LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.start(activity, "VK", "21", REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored.
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "21", callback);
        }
    }
}
