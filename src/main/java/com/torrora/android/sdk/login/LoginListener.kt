package com.torrora.android.sdk.login

/**
 * What the login fragments ask of their host (the login activity).
 */
interface LoginListener {
    fun loginWithEmail(account: String, password: String)

    fun loginAsGuest()

    fun showRegister()

    fun showForgotPassword()

    /** The player left the login screen without logging in. */
    fun closeLogin()

    /** A third-party sign-in finished: the host logs in with it on the account server. */
    fun notifyLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String)

    fun notifyLoginError(message: String?)

    fun notifyLoginCancel()
}
