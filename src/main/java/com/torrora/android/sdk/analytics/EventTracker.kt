/*
 * Turns each login-flow step into a named event string and hands it to the game's
 * LoginEventTraceListener from CallbackRegistry. Steps without detail send "". Failures send the
 * message, and third-party steps send the open type.
 */
package com.torrora.android.sdk.analytics

import com.torrora.android.sdk.config.CallbackRegistry

/**
 * Hands each login event to the game's LoginEventTraceListener.
 */
object EventTracker {
    /**
     * Detail defaults to "", and a null detail is also sent as "", so the listener never receives
     * null from this line.
     */
    private fun track(event: String, detail: String? = "") {
        CallbackRegistry.getLoginEventTraceListener().onEvent(event, detail ?: "")
    }

    fun onLoginPageShow() = track("login_page_show")
    fun onLoginPageClose() = track("login_page_close")
    fun onFacebookLoginClick() = track("facebook_login_click")
    fun onGoogleLoginClick() = track("google_login_click")
    fun onQuickLoginStart() = track("quick_login_start")
    fun onQuickLoginSuccess() = track("quick_login_success")
    fun onQuickLoginFailed(message: String?) = track("quick_login_failed", message)
    fun onTokenLoginStart() = track("token_login_start")
    fun onTokenLoginSuccess() = track("token_login_success")
    fun onTokenLoginFailed(message: String?) = track("token_login_failed", message)
    fun onAccountLoginStart() = track("account_login_start")
    fun onAccountLoginSuccess() = track("account_login_success")
    fun onAccountLoginFailed(message: String?) = track("account_login_failed", message)
    fun onRegisterStart() = track("register_start")
    fun onRegisterSuccess() = track("register_success")
    fun onRegisterFailed(message: String?) = track("register_failed", message)
    fun onThirdPartyLoginStart(openType: String) = track("third_login_start", openType)
    fun onThirdPartyLoginSuccess(openType: String) = track("third_login_success", openType)
    /**
     * A null message is formatted by the template as "null". For example, open type "10" with a
     * null message sends "10 null".
     */
    fun onThirdPartyLoginFailed(openType: String, message: String?) = track("third_login_failed", "$openType $message")
}
