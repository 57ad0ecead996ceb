/*
 * Signs the user in through the Facebook flow driven by LoginHelper and verified by
 * FacebookLoginPresenter. Outcomes are reported via SdkManager.notifyLogin with QGUserHolder state
 * codes: 1 success, 2 cancel, 3 failure. onCreate first tries the last stored login record and has
 * the presenter verify its token. If that is not possible, or the token is reported expired, a
 * fresh Facebook login runs. Its result is verified again by the presenter, whose View callbacks
 * close the screen.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.thirdlogin.LoginCallback
import com.torrora.android.sdk.thirdlogin.LoginHelper
import com.torrora.android.sdk.model.QGUserHolder
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.mvp.account.FacebookLoginPresenter

class FacebookLoginActivity: MvpBaseActivity<FacebookLoginPresenter>(), FacebookLoginPresenter.View {

    private val loginHelper = LoginHelper()

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FacebookLoginActivity::class.java))
        }
    }

    override fun onLoginSuccess() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(1)
        SdkManager.getInstance().notifyLogin(userHolder)
        finish()
    }

    /**
     * An expired token falls back to a fresh Facebook login; the loading indicator stays shown.
     */
    override fun onTokenExpired(errorMsg: String) {
        startFacebookLogin()
    }

    /**
     * Presenter cancellation notifies code 2 directly, without the login-screen fallback that
     * finishLogin applies.
     */
    override fun onLoginCancelled() {
        dismissLoading()
        val userHolder = QGUserHolder()
        userHolder.setStateCode(2)
        SdkManager.getInstance().notifyLogin(userHolder)
        finish()
    }

    override fun onLoginFailed(errorMsg: String) {
        dismissLoading()
        finishLogin(errorMsg,false)
    }

    /**
     * With isNoLoginView, the caller gets code 2 for cancel or code 3 plus the message. Otherwise
     * HWLoginActivity is opened instead and nothing is notified here; the screen finishes either
     * way.
     */
    private fun finishLogin(msg: String, isCancel: Boolean) {
        if (SdkManager.getInstance().config.isNoLoginView) {
            val holder = QGUserHolder()
            if (isCancel) {
                holder.setStateCode(2)
            } else {
                holder.setStateCode(3)
                holder.setMsg(msg)
            }
            SdkManager.getInstance().notifyLogin(holder)
        } else {
            HWLoginActivity.start(this, false)
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The indicator is hidden before LoginHelper turns the result into a LoginCallback call.
        dismissLoading()

        loginHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showLoading("")
        val user = LoginRecordStore.getInstance().lastRecord()
        // Auto-login is skipped when the config forbids it or no record exists. An empty account
        // or token also falls through to the Facebook login.
        if (!SdkManager.getInstance().config.noAutoLogin() && user != null) {
            //自动登录
            val account = user.account
            val token = user.token
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
                presenter.verifyToken(token)
                // Returning here keeps the Facebook login from starting while the stored token is
                // being verified.
                return
            }
        }
        startFacebookLogin()
    }

    private fun startFacebookLogin() {
        loginHelper.setCallback(object : LoginCallback() {
            override fun onSuccess(
                openid: String?,
                account: String?,
                token: String?,
                userIcon: String?,
                from: String?
            ) {
                super.onSuccess(openid, account, token, userIcon, from)
                // Loading is shown again because onActivityResult hid it before this callback ran.
                showLoading("")
                //还需要重新verify验证
                presenter.verifyLogin(openid!!, account, token)
            }

            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                finishLogin(errorMsg,false)
                finish()
            }

            override fun onLoginCancel() {
                super.onLoginCancel()
                // Passing isCancel true makes no-view mode report code 2 rather than 3.
                finishLogin("cancel",true)
                finish()
            }
        })
        loginHelper.login(this)
    }

    override fun createPresenter(): FacebookLoginPresenter {
        return FacebookLoginPresenter(this)
    }
}
