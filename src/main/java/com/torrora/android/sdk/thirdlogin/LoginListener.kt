package com.torrora.android.sdk.login2

/**
 * QooLoginManager's listener is the login2 LoginCallback under its other name.
 */
typealias LoginListener = LoginCallback
