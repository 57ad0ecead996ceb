/*
 * Forwards each call unchanged to the static Helpshift API that does the same job, so this object
 * keeps no state of its own, and the language and the events listener are held by Helpshift. The
 * four show methods log a debug line under TAG first, then open the support screen on the given
 * activity. They pass configMap through exactly as given, null included.
 */
package com.torrora.android.sdk.helpshift

import android.app.Activity
import android.util.Log
import com.helpshift.Helpshift
import com.helpshift.HelpshiftEventsListener

/**
 * Hands every customer support call to Helpshift. Events, such as the unread message count,
 * come back through the listener given to setListener.
 */
object HelpshiftBridge {
    private const val TAG = "QGHelpshift"

    fun setLanguage(language: String?) {
        Helpshift.setLanguage(language)
    }

    fun setListener(listener: HelpshiftEventsListener?) {
        Helpshift.setHelpshiftEventsListener(listener)
    }

    fun showConversation(activity: Activity, configMap: Map<String, Any?>?) {
        Log.d(TAG, "showConversation")
        Helpshift.showConversation(activity, configMap)
    }

    fun showFAQSection(activity: Activity, sectionPublishId: String?, configMap: Map<String, Any?>?) {
        // The string template logs a null id as the text null, and the call still goes through.
        Log.d(TAG, "showFAQSection $sectionPublishId")
        Helpshift.showFAQSection(activity, sectionPublishId, configMap)
    }

    fun showSingleFAQ(activity: Activity, publishId: String?, configMap: Map<String, Any?>?) {
        Log.d(TAG, "showSingleFAQ $publishId")
        Helpshift.showSingleFAQ(activity, publishId, configMap)
    }

    fun showFAQs(activity: Activity, configMap: Map<String, Any?>?) {
        Log.d(TAG, "showFAQs")
        Helpshift.showFAQs(activity, configMap)
    }

    fun requestUnreadMessageCount(shouldDisplaySpinner: Boolean) {
        Helpshift.requestUnreadMessageCount(shouldDisplaySpinner)
    }

    fun leaveBreadCrumb(breadCrumb: String?) {
        Helpshift.leaveBreadCrumb(breadCrumb)
    }

    fun clearBreadCrumbs() {
        Helpshift.clearBreadCrumbs()
    }
}
