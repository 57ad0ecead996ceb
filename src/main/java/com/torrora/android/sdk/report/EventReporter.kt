package com.torrora.android.sdk.report

import com.torrora.android.sdk.config.CallbackRegistry

object EventReporter {
    /**
     * Reports a newly created account to the game's LoginEventTraceListener.
     */
    fun trackNewUser(uid: String?, userName: String?, openType: String) {
        CallbackRegistry.getLoginEventTraceListener().onEvent("new_user", "$uid $userName $openType")
    }
}
