package com.torrora.android.sdk.base

import android.os.SystemClock
import android.view.View

/**
 * Hands a click on, ignoring repeats that come within a second of the last one handed on.
 */
class SafeClickListener(private val onSafeClick: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < INTERVAL_MS) return
        lastClickTime = now
        onSafeClick(v)
    }

    companion object {
        private const val INTERVAL_MS = 1000L
    }
}
