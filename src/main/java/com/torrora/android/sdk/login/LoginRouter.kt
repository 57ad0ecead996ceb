/*
 * Implements LoginHelper as a singleton that chooses which login dialog to create from the flags
 * in SdkSettings. The lifecycle and parameter hooks are empty, and the prepare and start calls
 * simply defer to the interface's default implementations.
 */
package com.torrora.android.sdk.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.config.SdkSettings

/**
 * Default login helper: picks the login fragment from the SDK settings.
 */
object LoginRouter : LoginHelper {
    override fun onParamsReady(params: Map<String, Any>) {
    }

    override fun onActivityAttached(activity: BaseActivity) {
    }

    /**
     * registerOnly is checked first, so it wins when both flags are set. With registerOnly=true
     * and quickLoginEnabled=true the result is AccountLoginFragment; with only quickLoginEnabled
     * it is QuickLoginFragment; with neither it is a plain LoginFragment.
     */
    override fun createLoginFragment(): BaseLoginDialog {
        if (SdkSettings.settings.registerOnly) {
            return AccountLoginFragment.newInstance()
        }
        if (SdkSettings.settings.quickLoginEnabled) {
            return QuickLoginFragment.newInstance()
        }
        return LoginFragment()
    }

    /**
     * Returns a new LoginFragment every time, regardless of the settings flags.
     */
    override fun createFallbackFragment(): BaseLoginDialog {
        return LoginFragment()
    }

    override fun prepareLoginContext(context: Context?) {
        super.prepareLoginContext(context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun prepareLoginWithOptions(context: Activity?, forceOptions: Boolean, entryTag: String?) {
        super.prepareLoginWithOptions(context, forceOptions, entryTag)
    }

    override fun prepareLogin(context: Activity?) {
        super.prepareLogin(context)
    }

    override fun startLogin(context: Activity?) {
        super.startLogin(context)
    }
}
