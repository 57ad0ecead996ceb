package com.torrora.android.sdk.thirdlogin;

import android.app.Activity;
import android.content.Intent;

/**
 * Play Games sign-in (open type 17) for the activity it was made for; the answer comes back
 * through onActivityResult.
 */
public class PlayGamesLogin {
    private static final int REQUEST_CODE = 9017;

    private final Activity activity;
    private LoginCallback callback;

    public PlayGamesLogin(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login() {
        ProviderSignIn.start(activity, "Play Games", "17", REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            ProviderSignIn.deliver(resultCode, data, "17", callback);
        }
    }
}
