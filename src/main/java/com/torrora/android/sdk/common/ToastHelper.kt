/*
 * Shows a short toast with the SDK's custom layout, centered on a live activity, and otherwise
 * falls back to a plain toast on the SDK's stored context. Both showToast overloads end in the
 * String version. The resource-id overload resolves the text through the activity, so a null
 * activity gives a null message, and the fallback then shows nothing.
 */
package com.torrora.android.sdk.common

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager

object ToastHelper {
    @JvmField
    val instance = this

    // Fallback toast on the SDK's context when no usable activity is available
    private fun showAppContextToast(message: String?) {
        if (!TextUtils.isEmpty(message) && SdkManager.getInstance().context != null) {
            Toast.makeText(SdkManager.getInstance().context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun showToast(activity: Activity?, messageResId: Int) {
        showToast(activity, activity?.getString(messageResId))
    }

    fun showToast(activity: Activity?, message: String?) {
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            showAppContextToast(message)
            return
        }
        val layout: View = View.inflate(activity, R.layout.qg_toast, activity.findViewById(R.id.toast_layout))

        // The qg_toast layout must contain a TextView with android.R.id.message, or this cast
        // fails.
        val text = layout.findViewById<View>(android.R.id.message) as TextView
        text.text = message

        val toast = Toast(activity)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }
}
