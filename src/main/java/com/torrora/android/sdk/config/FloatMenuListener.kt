package com.torrora.android.sdk.config

import android.view.View

/**
 * Hears a tap on a float menu item: 1 user center, 2 web view, 3 customer service, 4 bind.
 */
interface FloatMenuListener {
    fun onItemClick(view: View, id: Short)
}
