package com.torrora.android.sdk.login

/**
 * What the register screen asks of its host.
 */
interface RegisterListener {
    /** Types: 1 register, 2 bind email, 4 reset password. */
    fun sendCode(email: String, type: Int)

    /** code is null when no verification code is asked for. */
    fun register(email: String, pwd: String, code: String?, inviterCode: String)
}
