/*
 * One shared menu controller: setMenuListener stores the listener, registers lifecycle callbacks
 * once, and adds the menu to the current activity. Each resume after that runs show again, which
 * builds a button and a hidden item list inside the activity's content frame unless a menu is
 * already there. Item taps read the listener at tap time, so a newer listener also serves menus
 * built earlier.
 */
package com.torrora.android.sdk.config

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.base.BaseActivity

/**
 * The float menu: a small button at the left edge of the game's screen that opens four items
 * (1 user center, 2 web view, 3 customer service, 4 bind) and hands taps to the listener.
 * Shown on the activity in front and on each game activity resumed later; the SDK's own screens
 * do not carry it.
 */
object FloatMenuManager {
    /**
     * Gives Java callers a static field to reach the object.
     */
    @JvmField
    val instance = this

    private var listener: FloatMenuListener? = null
    /**
     * Set only once registration goes ahead, so the callbacks are registered no more than once.
     */
    private var following = false

    private val itemIds = intArrayOf(R.id.qg_float_item_1, R.id.qg_float_item_2, R.id.qg_float_item_3, R.id.qg_float_item_4)
    private val itemTexts = intArrayOf(R.string.qg_float_menu_user_center, R.string.qg_float_menu_web,
        R.string.qg_float_menu_service, R.string.qg_float_menu_bind)

    fun setMenuListener(listener: FloatMenuListener) {
        this.listener = listener
        follow()
        show(SdkManager.getInstance().currentActivity())
    }

    private fun follow() {
        // When the SDK's context is not an Application, nothing is registered and following stays
        // false, so a later setMenuListener tries again.
        val application = SdkManager.getInstance().context as? Application ?: return
        if (following) return
        following = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = show(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun show(activity: Activity?) {
        if (activity == null || activity is BaseActivity) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // The id check keeps a resumed activity from getting a second menu.
        if (content.findViewById<View>(R.id.qg_float_menu) != null) return

        val items = LinearLayout(activity)
        items.orientation = LinearLayout.VERTICAL
        // Hidden until the button is tapped; choosing an item hides them again before the listener
        // runs.
        items.visibility = View.GONE
        for (i in itemIds.indices) {
            val item = menuText(activity, activity.getString(itemTexts[i]))
            item.id = itemIds[i]
            // Index plus one gives the id the listener sees, e.g. the third item, at index 2,
            // reports 3.
            val id = (i + 1).toShort()
            item.setOnClickListener { view ->
                items.visibility = View.GONE
                listener?.onItemClick(view, id)
            }
            items.addView(item)
        }
        val button = menuText(activity, activity.getString(R.string.qg_float_menu))
        button.id = R.id.qg_float_button
        button.setOnClickListener {
            items.visibility = if (items.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        val menu = LinearLayout(activity)
        menu.id = R.id.qg_float_menu
        menu.orientation = LinearLayout.VERTICAL
        menu.addView(button)
        menu.addView(items)
        // Added as the last child of the content frame, so it draws above the game's views,
        // centred vertically at the start edge.
        content.addView(menu, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.CENTER_VERTICAL))
    }

    private fun menuText(activity: Activity, text: String): TextView {
        val view = TextView(activity)
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.parseColor("#CC333333"))
        // Padding is in raw pixels, so the item's size changes with screen density.
        view.setPadding(24, 16, 24, 16)
        return view
    }
}
