/*
 * Runs the login flow inside one container, fl_login_container, replacing fragments and making
 * itself the listener of each fragment as it attaches. Actions from the fragments become
 * LoginPresenter requests, and the presenter answers through the LoginView methods. Those methods
 * dismiss loading, show messages and switch fragments. The resetting flag lets onSuccess tell a
 * password reset from a login. The game hears the outcome through SdkManager.notifyLogin, with
 * stateCode 1 after the success dialog closes or 2 on cancel, and the activity finishes in both
 * cases.
 */
package com.torrora.android.sdk.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.torrora.android.sdk.fragment.GameTipsFragment
import com.torrora.android.sdk.fragment.LoginSuccessDialog
import com.torrora.android.sdk.fragment.ResetPasswordFragment
import com.torrora.android.sdk.fragment.ResetPasswordSendCodeFragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.event.ActionEvent
import com.torrora.android.sdk.login.register.RegisterFragment
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.model.SessionModel
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.mvp.account.LoginPresenter
import org.greenrobot.eventbus.EventBus

/**
 * The login screen: LoginRouter's fragment, register, reset password and the guest tips. Each
 * successful login shows LoginSuccessDialog; when it closes the game hears of the login.
 */
class HWLoginActivity : MvpBaseActivity<LoginPresenter>(), LoginListener, RegisterListener, LoginCallback,
    GameTipsFragment.GameTipsListener, LoginPresenter.LoginView {

    /** A password reset is running: its success goes back to the login screen. */
    private var resetting = false

    override fun createPresenter() = LoginPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super, so fragments restored there get their listener too
        supportFragmentManager.addFragmentOnAttachListener { _, fragment -> setListener(fragment) }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hw_activity_login)
        // This runs before the saved-state check, so a recreated activity is also handed to
        // LoginRouter.
        LoginRouter.onActivityAttached(this)
        // After recreation the fragment manager restores the earlier fragments, so no new login
        // screen and no second auto login are started.
        if (savedInstanceState != null) return

        val token = LoginRecordStore.getInstance().lastRecord()?.token
        // All three conditions must hold. For example, autoLogin true with a saved token still
        // shows the form when SdkSettings.noAutoLogin() is true, and a missing or empty token also
        // shows the form.
        if (intent.getBooleanExtra(EXTRA_AUTO_LOGIN, false) && !SdkSettings.getInstance().noAutoLogin() && !token.isNullOrEmpty()) {
            // Auto login: the saved token, without the form
            showLoading("auto_login")
            // A refused token comes back in onTokenError, which falls back to the login screen.
            presenter.loginWithToken(token)
        } else {
            showLoginScreen()
        }
    }

    private fun setListener(fragment: Fragment) {
        when (fragment) {
            is BaseLoginDialog -> fragment.setListener(this)
            is RegisterFragment -> fragment.listener = this
            is ResetPasswordSendCodeFragment -> fragment.setListener(this)
            is ResetPasswordFragment -> fragment.setCallback(this)
            is GameTipsFragment -> fragment.setListener(this)
        }
    }

    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        // replace removes whatever fragment the container held, so shownFragment only ever sees
        // the newest one.
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.fl_login_container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        // Commits even after the state has been saved, for example when a presenter answer arrives
        // while the activity is stopped. Such a transaction may be lost on recreation.
        transaction.commitAllowingStateLoss()
    }

    private fun showLoginScreen() {
        // This is added without a back-stack entry, so it is the screen that popBackStack with
        // POP_BACK_STACK_INCLUSIVE in onSuccess returns to.
        show(LoginRouter.createLoginFragment(), false)
    }

    private fun shownFragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.fl_login_container)

    private fun showLoginSuccess() {
        val dialog = LoginSuccessDialog.newInstance(1, SessionDataManager.userData?.username ?: "")
        dialog.setOnDismissListener {
            val holder = QGUserHolder()
            // stateCode 1 marks a finished login, as opposed to 2 for the cancel in closeLogin.
            holder.stateCode = 1
            SdkManager.getInstance().notifyLogin(holder)
            finish()
        }
        dialog.show(supportFragmentManager, "login_success")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sign-in helpers start their screens from this activity: the login fragment reads the result
        LoginRouter.onActivityResult(requestCode, resultCode, data)
        (shownFragment() as? BaseLoginDialog)?.onActivityResult(requestCode, resultCode, data)
    }

    // ---- LoginListener ---- //
    override fun loginWithEmail(account: String, password: String) {
        showLoading("login")
        presenter.loginWithPassword(account, password)
    }

    override fun loginAsGuest() {
        showLoading("login")
        presenter.quickLogin()
    }

    override fun showRegister() {
        show(RegisterFragment.newInstance(), true)
    }

    override fun showForgotPassword() {
        show(ResetPasswordSendCodeFragment.newInstance(), true)
    }

    override fun closeLogin() {
        val holder = QGUserHolder()
        holder.stateCode = 2
        holder.msg = "cancel"
        SdkManager.getInstance().notifyLogin(holder)
        finish()
    }

    /**
     * Only openType, uid, accessToken and appToken reach the server: userName is unused and
     * idToken is sent as null. The fragment's waiting dialog closes before the activity's own
     * loading view opens.
     */
    override fun notifyLoginSuccess(uid: String, userName: String, accessToken: String, appToken: String, openType: String) {
        (shownFragment() as? BaseLoginDialog)?.dismissWaitingDialog()
        showLoading("login")
        presenter.loginWithThirdParty(openType, uid, null, accessToken, appToken)
    }

    override fun notifyLoginError(message: String?) {
        (shownFragment() as? BaseLoginDialog)?.dismissWaitingDialog()
        showMessage(message)
    }

    override fun notifyLoginCancel() {
        (shownFragment() as? BaseLoginDialog)?.dismissWaitingDialog()
    }

    // ---- RegisterListener ---- //
    override fun sendCode(email: String, type: Int) {
        presenter.sendVerifyCode(email, type)
    }

    override fun register(email: String, pwd: String, code: String?, inviterCode: String) {
        showLoading("register")
        presenter.registerAccount(email, pwd, code, inviterCode)
    }

    // ---- LoginCallback, used by the reset-password screens ---- //
    /** (email, 4): send the reset code. */
    override fun onSendCode(email: String, type: Int) {
        // Uses the same presenter.sendVerifyCode as sendCode; onCodeSent tells the two apart by
        // type.
        presenter.sendVerifyCode(email, type)
    }

    /** (email, code, new password): reset the password. */
    override fun onSubmit(email: String, code: String, newPassword: String) {
        // Set before the request so the shared onSuccess can tell a reset from a login. Both
        // onSuccess and onError clear it.
        resetting = true
        showLoading("reset")
        presenter.resetPassword(email, code, newPassword)
    }

    override fun onCancel() {
        supportFragmentManager.popBackStack()
    }

    // ---- GameTipsListener ---- //
    override fun onContinue() {
        showLoginSuccess()
    }

    override fun onRegister() {
        showRegister()
    }

    override fun onRegisterTomato() {
        showRegister()
    }

    // ---- LoginView ---- //
    override fun onSuccess() {
        dismissLoading()
        if (resetting) {
            resetting = false
            showMessage(getString(R.string.hw_reset_password_success))
            // Back to the login screen
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            return
        }
        // A guest login shows the tips first, until the player opts out
        if (SessionModel.getInstance().loginType == 1 && GameTipsFragment.newInstance().isGuestTipsShow(this)) {
            show(GameTipsFragment.newInstance(), false)
            return
        }
        showLoginSuccess()
    }

    /**
     * Goes straight to the success dialog, skipping both the reset check and the guest tips.
     */
    override fun onAuthSuccess() {
        dismissLoading()
        showLoginSuccess()
    }

    override fun onTokenError(message: String?) {
        Log.d("QGLoginActivity", "auto login failed: $message")
        dismissLoading()
        showMessage(message)
        showLoginScreen()
    }

    override fun onError(message: String?) {
        // Cleared here as well, so a failed reset does not make the next login success look like a
        // reset.
        resetting = false
        dismissLoading()
        showMessage(message)
    }

    override fun onCodeSent(email: String, type: Int) {
        // Type 1 (register) only posts an event. Type 4 (reset) opens ResetPasswordFragment unless
        // it is already shown, so a resent code does not stack a second copy. Type 2 does nothing
        // here.
        if (type == 1) {
            EventBus.getDefault().post(ActionEvent("send_code.success"))
        } else if (type == 4 && shownFragment() !is ResetPasswordFragment) {
            val fragment = ResetPasswordFragment.newInstance()
            fragment.setAccount(email)
            show(fragment, true)
        }
    }

    override fun onCodeFailed(email: String, type: Int, message: String?) {
        // The failure event is posted only for type 1, but the message shows for every type.
        if (type == 1) {
            EventBus.getDefault().post(ActionEvent("send_code.failed"))
        }
        showMessage(message)
    }

    companion object {
        private const val EXTRA_AUTO_LOGIN = "auto_login"

        /**
         * autoLogin: try the saved login first (by its token); the login screen shows when there is
         * none or it fails.
         */
        @JvmStatic
        fun start(activity: Activity, autoLogin: Boolean) {
            activity.startActivity(Intent(activity, HWLoginActivity::class.java).putExtra(EXTRA_AUTO_LOGIN, autoLogin))
        }
    }
}
