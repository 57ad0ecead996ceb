package com.torrora.android.sdk.ui.form

/**
 * The login screen's email form is the same form as the register screen's.
 */
typealias EmailLoginForm = com.torrora.android.sdk.ui.input.LoginForm
