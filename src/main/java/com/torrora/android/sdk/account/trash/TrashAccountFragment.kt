/*
 * Shows the first account-deletion prompt and passes its yes and no buttons on to the Listener's
 * onConfirm and onCancel, doing no work of its own.
 */
package com.torrora.android.sdk.account.trash

import android.view.View
import android.widget.Button
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.AbstractFragment

class TrashAccountFragment(
    val listener: Listener,
): AbstractFragment() {
    interface Listener {
        fun onConfirm()

        fun onCancel()
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account
    }

    override fun initView(view: View) {
        view.findViewById<Button?>(R.id.hw_btn_destroy_account_yes)?.setOnClickListener(::onYesClick)
        view.findViewById<Button?>(R.id.hw_btn_destroy_account_mo)?.setOnClickListener(::onCancelClick)
    }

    private fun onYesClick(view: View) {
        listener.onConfirm()
    }

    private fun onCancelClick(view: View) {
        listener.onCancel()
    }

    override fun onPrepare() {
    }

    /**
     * Answers false to the base class's shouldConfirm hook for this screen.
     */
    override fun shouldConfirm(): Boolean {
        return false
    }

}
