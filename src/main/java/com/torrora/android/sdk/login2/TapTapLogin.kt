package com.torrora.android.sdk.login2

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

    fun login(activity: Activity) {
        ProviderSignIn.launch(activity, "TapTap", "23", callback)
    }
}
