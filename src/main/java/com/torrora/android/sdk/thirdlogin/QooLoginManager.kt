/*
 * Wraps the optional QooApp open SDK so login and logout each initialize it on first use and then
 * send the real request, reporting results to a LoginListener. login and logout store the listener
 * in shared state that every callback reads, so a newer call redirects callbacks still pending
 * from an older one. The init callbacks set the initialized flag and chain into the request; init
 * errors are only logged and never reach the listener.
 */
package com.torrora.android.sdk.thirdlogin

import android.app.Activity
import android.util.Log
import com.qooapp.opensdk.QooAppOpenSDK
import com.qooapp.opensdk.common.QooAppCallback
import java.lang.ref.WeakReference
import org.json.JSONObject

object QooLoginManager {

    /**
     * Set only by a successful init callback, so a failed init is retried on the next login or
     * logout call.
     */
    private var initialized = false
    /**
     * Set by a successful login response and cleared at the start of logout.
     */
    private var loggedIn = false
    /**
     * Weak, so the manager does not keep the listener alive; once it is collected, results are
     * dropped silently.
     */
    private var listenerRef: WeakReference<LoginListener>? = null

    private class LoginCallback : QooAppCallback {
        override fun onError(error: String) {
            Log.w("QGQooLoginManager", error)
            listenerRef?.get()?.onLoginError(
                error
            )
        }

        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", response)
            // Set before parsing, so it stays true even when the response is later reported as an
            // error.
            loggedIn = true

            try {
                val jsonObject = JSONObject(response)
                // Missing "data" or no listener left falls through to the error callback
                (jsonObject.optJSONObject("data")?.let {
                    // getString throws when name or user_id is missing, which the catch below
                    // reports as a login error; {"data":{"name":"a","user_id":"7"}} gives
                    // onLoginSuccess("7", "a", ...).
                    val userName = it.getString("name")
                    val thirdUid = it.getString("user_id")
                    listenerRef?.get()?.onLoginSuccess(thirdUid, userName, "null", "", "24")
                }?: (listenerRef?.get()?.onLoginError(
                    "data is null"
                )))
            } catch (e: Exception) {
                listenerRef?.get()?.onLoginError(
                    e.message
                )
            }
        }
    }


    private class LogoutCallback : QooAppCallback {

        override fun onError(error: String?) {
            // Logout errors are only logged; the listener is never told.
            Log.w("QGQooLoginManager", "qooAppLogout error $error")
        }

        override fun onSuccess(response: String?) {
            Log.d("QGQooLoginManager", "qooAppLogout onSuccess")
            listenerRef?.get()?.onLogoutSuccess()
        }

    }

    /**
     * Holds the activity until initialization finishes so the login can start on it.
     */
    private class InitLoginCallback(private val activity: Activity) : QooAppCallback {
        override fun onError(error: String) {
            Log.d("QGQooLoginManager", "onError $error")
        }

        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", "init onSuccess")
            initialized = true
            QooAppOpenSDK.getInstance().login(
                LoginCallback(), activity
            )
        }
    }

    private class InitLogoutCallback(private val activity: Activity) : QooAppCallback {
        override fun onError(error: String) {
            Log.d("QGQooLoginManager", "onError $error")
        }

        override fun onSuccess(response: String) {
            Log.d("QGQooLoginManager", "init onSuccess")
            initialized = true
            QooAppOpenSDK.getInstance().logout(
                LogoutCallback(), activity
            )
        }
    }

    fun login(activity: Activity, listener: LoginListener) {
        // Stored before the classpath check, so without the SDK the new listener still replaces
        // the old one but receives nothing.
        listenerRef = WeakReference(listener)

        // The QooApp SDK is optional; bail out if it is not on the classpath
        try {
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("QGQooLoginManager", "ex ${e.message}")
            return
        }

        if (!initialized) {
            QooAppOpenSDK.initialize(
                InitLoginCallback(activity), activity
            )
        } else {
            QooAppOpenSDK.getInstance().login(
                LoginCallback(), activity
            )
        }
    }

    fun logout(context: Activity, listener: LoginListener) {
        listenerRef = WeakReference(listener)
        // Cleared even when the SDK is absent and no logout request is sent.
        loggedIn = false
        // The QooApp SDK is optional; bail out if it is not on the classpath
        try {
            Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
        } catch (e: Exception) {
            Log.w("QGQooLoginManager", "ex ${e.message}")
            return
        }
        if (!initialized) {
            QooAppOpenSDK.initialize(
                InitLogoutCallback(context), context
            )
        } else {
            QooAppOpenSDK.getInstance().logout(
                LogoutCallback(), context
            )
        }
    }
}
