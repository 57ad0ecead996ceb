package com.torrora.android.sdk.thirdlogin

import android.app.Activity

/**
 * TapTap sign-in (open type 23), one for the process; it answers through its own callback, not
 * the host's onActivityResult.
 */
object TapTapLogin {
    private var callback: LoginCallback? = null

    fun setup(activity: Activity, callback: LoginCallback) {
        this.callback = callback
    }

    /** Drops the callback if it is still this one, so a destroyed screen is not kept. */
    fun release(callback: LoginCallback) {
        if (this.callback === callback) this.callback = null
    }

    fun login(activity: Activity) {
        ProviderSignIn.launch(activity, "TapTap", "23", callback)
    }
}
