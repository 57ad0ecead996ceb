/*
 * Runs a third-party sign-in only to check whether the returned account is the one already bound
 * to the current user. The "type" extra picks the flow: "6" uses LoginHelper.login, "8" calls
 * BindHelper bind, init and launch in that order, and any other value finishes at once. Results
 * arrive in onActivityResult, which forwards them to both helpers. Those helpers feed
 * CheckBindCallback, which closes the screen and reports same account, another account, error or
 * cancel to the listener from CallbackRegistry.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.innerbean.ThirdInfo
import com.torrora.android.sdk.thirdlogin.BindHelper
import com.torrora.android.sdk.thirdlogin.LoginCallback
import com.torrora.android.sdk.thirdlogin.LoginHelper
import com.torrora.android.sdk.base.BaseActivity

class CheckThirdLoginBindActivity : BaseActivity() {

    private val loginHelper = LoginHelper()
    private val bindHelper = BindHelper()

    /**
     * A single lazily created callback serves both helpers, so both flows report through the same
     * handler.
     */
    private val bindCallback: CheckBindCallback by lazy { CheckBindCallback() }

    companion object {
        fun start(activity: Activity, type: String) {
            val intent = Intent(activity, CheckThirdLoginBindActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The loading indicator stays up until a result arrives; it is dismissed in
        // onActivityResult and again in each callback.
        showLoading("")
        when(intent.getStringExtra("type"))  {
            "6" -> {
                loginHelper.setCallback(bindCallback)
                loginHelper.login(this)
            }
            "8" -> {
                // The callback is handed to BindHelper before launch starts the flow, so the
                // result has a receiver.
                bindHelper.bind(this, bindCallback)
                bindHelper.init()
                bindHelper.launch(this)
            }
            else -> finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismissLoading()

        // Every result is forwarded to both helpers, whichever flow started it.
        loginHelper.onActivityResult(requestCode, resultCode, data)
        bindHelper.onActivityResult(requestCode, resultCode, data)
    }

    private inner class CheckBindCallback: LoginCallback() {
        override fun onSuccess(
            openid: String?,
            account: String?,
            token: String?,
            userIcon: String?,
            from: String?
        ) {
            super.onSuccess(openid, account, token, userIcon, from)
            dismissLoading()
            finish()
            // The from code picks which bind record of the session user to compare against. An
            // unknown code or missing user data leaves info null, which is reported as another
            // account.
            var info: ThirdInfo? = null
            when(from) {
                "6" ->
                    info = SessionDataManager.userData?.bindInfo?.bindFB
                "8" ->
                    info = SessionDataManager.userData?.bindInfo?.bindGoogle
                "10" ->
                    info = SessionDataManager.userData?.bindInfo?.bindTwitter
                "11" ->
                    info = SessionDataManager.userData?.bindInfo?.bindLine
                "13" ->
                    info = SessionDataManager.userData?.bindInfo?.bindEmail
                "17" ->
                    info = SessionDataManager.userData?.bindInfo?.bindPlay
            }

            // Same account only when the record exists, is bound, and its buid equals openid. For
            // example, from "8" with bindGoogle.buid "x" and openid "x" gives onSameAccount;
            // openid "y" gives onAnotherAccount.
            if(info == null || !info.isBind || info.buid != openid) {
                CallbackRegistry.getCheckThirdLoginListener()?.onAnotherAccount()
            } else {
                CallbackRegistry.getCheckThirdLoginListener()?.onSameAccount()
            }
        }

        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            dismissLoading()
            finish()
            CallbackRegistry.getCheckThirdLoginListener()?.onError(errorMsg)
        }

        override fun onLoginCancel() {
            super.onLoginCancel()
            dismissLoading()
            finish()
            CallbackRegistry.getCheckThirdLoginListener()?.onCancel()
        }
    }
}
