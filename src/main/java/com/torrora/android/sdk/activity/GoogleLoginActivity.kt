/*
 * Runs a Google sign-in and reports the result to SdkManager as a QGUserHolder state code. On
 * create it shows loading, then tries a token login from the last stored record, or starts the
 * Google flow through BindHelper when auto login is off or the record is incomplete. A Google
 * success is passed to AccountPresenter.login, and the presenter answers through the View
 * callbacks below. Every path ends in finish(), either after notifying SdkManager or after opening
 * HWLoginActivity.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.thirdlogin.BindHelper
import com.torrora.android.sdk.thirdlogin.LoginCallback
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.mvp.account.AccountPresenter

class GoogleLoginActivity : MvpBaseActivity<AccountPresenter>(),
    AccountPresenter.View {
    private val bindHelper: BindHelper = BindHelper()

    override fun createPresenter(): AccountPresenter = AccountPresenter(this)

    /**
     * The message is ignored; the presenter's request always restarts the Google flow.
     */
    override fun onStartLogin(msg: String) {
        startGoogleLogin()
    }

    /**
     * Behaves exactly like onLoginSuccess: it sends state code 1 and closes.
     */
    override fun onLoginComplete() {
        dismissLoading()
        val holder = QGUserHolder()
        holder.stateCode = 1
        SdkManager.getInstance().notifyLogin(holder)
        finish()
    }

    override fun onLoginSuccess() {
        dismissLoading()
        val holder = QGUserHolder()
        holder.stateCode = 1
        SdkManager.getInstance().notifyLogin(holder)
        finish()
    }

    override fun onLoginError(msg: String) {
        dismissLoading()
        finishLogin(msg)
    }

    /**
     * Any result dismisses loading before BindHelper sees it with its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()
        bindHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The callback is handed to bind before start is called. Only id, nickName and token go on to
     * the presenter; appToken and openType are not used.
     */
    private fun startGoogleLogin() {
        bindHelper.bind(this, object : LoginCallback() {
            override fun onLoginSuccess(
                id: String?,
                nickName: String?,
                token: String?,
                appToken: String?,
                openType: String?
            ) {
                super.onLoginSuccess(id, nickName, token, appToken, openType)
                // Loading stays visible until the presenter calls back through onLoginSuccess,
                // onLoginComplete or onLoginError, each of which dismisses it.
                showLoading("")
                presenter.login(id, nickName, token)
            }

            override fun onLoginError(message: String) {
                super.onLoginError(message)
                finishLogin(message)
            }

            override fun onLoginCancel() {
                super.onLoginCancel()
                // Passing true makes finishLogin report the cancelled code instead of the failed
                // one.
                finishLogin("cancel", true)

            }
        })
        bindHelper.start(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown before either path so the screen stays covered until a callback or
        // onActivityResult dismisses it.
        showLoading("")
        val record = LoginRecordStore.getInstance().lastRecord()
        // The Google flow is used when the config disables auto login or no record has been
        // stored.
        if (SdkManager.getInstance().config.noAutoLogin() || record == null) {
            startGoogleLogin()
            return
        }
        val account = record.account
        val token = record.token
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            startGoogleLogin()
            return
        }
        // A stored account with a token logs in again without the Google flow
        presenter.loginWithToken(token)

    }

    /**
     * In no-login-view mode the caller is notified directly. Otherwise HWLoginActivity is opened
     * with false. Both branches close this screen.
     */
    private fun finishLogin(msg: String, isCancel: Boolean = false) {
        if (SdkManager.getInstance().config.isNoLoginView) {
            val holder = QGUserHolder()
            // 2 = cancelled, 3 = failed
            holder.stateCode =
                if (isCancel) 2 else 3
            SdkManager.getInstance().notifyLogin(holder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    companion object Launcher {
        /**
         * Starts this screen from the given activity with a plain intent and no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GoogleLoginActivity::class.java))
        }
    }

}
