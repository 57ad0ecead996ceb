package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;

/**
 * Apple sign-in (open type 22); it answers through its own callback, not the host's
 * onActivityResult.
 */
public class AppleLogin {
    private LoginCallback callback;

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        ProviderSignIn.launch(activity, "Apple", "22", callback);
    }
}
