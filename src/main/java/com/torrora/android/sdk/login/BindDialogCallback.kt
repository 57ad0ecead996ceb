/*
 * Listener for the guest bind prompt opened from the float menu: the left button reopens the user
 * center on the current activity, and the other buttons do nothing.
 */
package com.torrora.android.sdk.login

import com.torrora.android.sdk.ui.input.LogoutDialog
import com.torrora.android.sdk.SdkManager

class BindDialogCallback: LogoutDialog.LogoutDialogListener {
    override fun onLeftClick() {
        SdkManager.getInstance().openUserCenter(SdkManager.getInstance().currentActivity())
    }

    override fun onRightClick() {

    }

    override fun onExitClick() {

    }
}
