package com.torrora.android.sdk.login

/**
 * Guest login or the email form (SdkSettings.quickLoginEnabled).
 */
class QuickLoginFragment : AccountLoginFragment() {
    override val guestEntry = true

    companion object {
        @JvmStatic
        fun newInstance(): QuickLoginFragment = QuickLoginFragment()
    }
}
