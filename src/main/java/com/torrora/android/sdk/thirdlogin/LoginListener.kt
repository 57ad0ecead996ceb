package com.torrora.android.sdk.thirdlogin

/**
 * QooLoginManager's listener is the third-party LoginCallback under its other name.
 */
typealias LoginListener = LoginCallback
