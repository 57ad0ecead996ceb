package com.torrora.android.sdk.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torrora.android.sdk.R
import com.torrora.android.sdk.base.SafeClickListener
import com.torrora.android.sdk.ui.input.LoginForm

/**
 * The email login form with the register and forgot-password links (SdkSettings.registerOnly).
 */
open class AccountLoginFragment : BaseLoginDialog() {
    private var form: LoginForm? = null

    /** The quick-login screen offers the guest entry instead of the links. */
    protected open val guestEntry = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hw_fragment_account_login, container, false)
        form = LoginForm(requireActivity(), view)
        view.findViewById<View>(R.id.btn_guest).visibility = if (guestEntry) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.ll_forgot_regist).visibility = if (guestEntry) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.btn_guest).setOnClickListener { listener.loginAsGuest() }
        view.findViewById<View>(R.id.tv_register).setOnClickListener { listener.showRegister() }
        view.findViewById<View>(R.id.tv_forgot).setOnClickListener { listener.showForgotPassword() }
        view.findViewById<View>(R.id.ib_exit).setOnClickListener { onBackPressed() }
        view.findViewById<View>(R.id.btn_login).setOnClickListener(SafeClickListener { onLoginClick() })
        return view
    }

    private fun onLoginClick() {
        // Each getter shows its own message when the input is refused
        val email = form?.validEmail
        if (email.isNullOrEmpty()) return
        val password = form?.validPassword
        if (password.isNullOrEmpty()) return
        listener.loginWithEmail(email, password)
    }

    /** Back closes the login, as on LoginFragment. */
    override fun onBackPressed(): Boolean {
        listener?.closeLogin()
        return true
    }

    companion object {
        @JvmStatic
        fun newInstance(): AccountLoginFragment = AccountLoginFragment()
    }
}
