/*
 * Binds or unbinds one sign-in provider for the current player, behind a loading indicator that
 * stays up until the screen finishes. For an unbind, the server is called at once. For a bind, the
 * helper chosen by openType signs in first, and its success triggers the bind request. Both
 * requests end in bindAnswer, which stores the returned bind info and finishes with success.
 * Failures and cancels close the screen with an error or canceled result.
 */
package com.torrora.android.sdk.activity

import android.content.Intent
import android.os.Bundle
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.thirdlogin.AppleLogin
import com.torrora.android.sdk.thirdlogin.BindHelper
import com.torrora.android.sdk.thirdlogin.LineLogin
import com.torrora.android.sdk.thirdlogin.LoginCallback
import com.torrora.android.sdk.thirdlogin.LoginHelper
import com.torrora.android.sdk.thirdlogin.NaverLogin
import com.torrora.android.sdk.thirdlogin.PlayGamesLogin
import com.torrora.android.sdk.thirdlogin.TapTapLogin
import com.torrora.android.sdk.thirdlogin.TwitterLogin
import com.torrora.android.sdk.thirdlogin.VkLogin
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import org.json.JSONObject

/**
 * Binds ("type" "bind") or unbinds ("unbind") the provider of the "openType" extra for the
 * signed-in player; LoginHelper.startThirdBindHelp starts it for request code 507. A bind signs in
 * with the provider first. The server's answer replaces the player's bind info. The result is
 * RESULT_OK, RESULT_CANCELED when the sign-in was cancelled, else the error result with the
 * message shown.
 */
class ThirdBindHelpActivity : BaseActivity() {

    /**
     * Read once in onCreate; a missing extra becomes "", which reaches the else branch of signIn
     * and fails.
     */
    private var openType = ""
    /**
     * Holds the onActivityResult of the helper that started the sign-in. It stays null for types
     * that set none, so results are then dropped.
     */
    private var resultHandler: ((Int, Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each path ends by dismissing this, either in fail, in the cancel branch or in
        // bindAnswer.
        showLoading("")
        openType = intent.getStringExtra("openType") ?: ""
        // Any value but "unbind", a missing one included, is treated as a bind.
        if (intent.getStringExtra("type") == "unbind") {
            LoginApi.unbindThird(openType, bindAnswer)
        } else {
            signIn()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Provider screens started by the helper report back here, and this line passes those
        // results to that helper.
        resultHandler?.invoke(requestCode, resultCode, data)
    }

    private fun signIn() {
        // Each branch gives its helper the same signInCallback and starts its sign-in. TapTapLogin
        // is used as an object, not created. For example, "10" creates TwitterLogin, and "99"
        // fails with "cannot bind open type 99".
        when (openType) {
            "6" -> LoginHelper().also { it.setCallback(signInCallback); it.login(this); resultHandler = it::onActivityResult }
            "8" -> BindHelper().also { it.setup(this, signInCallback); it.login(this); resultHandler = it::onActivityResult }
            "10" -> TwitterLogin().also { it.setup(this, signInCallback); it.login(this); resultHandler = it::onActivityResult }
            "11" -> LineLogin().also { it.setup(this, signInCallback); it.login(this); resultHandler = it::onActivityResult }
            "17" -> PlayGamesLogin(this).also { it.setCallback(signInCallback); it.login(); resultHandler = it::onActivityResult }
            "20" -> NaverLogin().also { it.setup(this, signInCallback); it.login(this) }
            "21" -> VkLogin().also { it.setup(this, signInCallback); it.login(this); resultHandler = it::onActivityResult }
            "22" -> AppleLogin().also { it.setCallback(signInCallback); it.login(this) }
            "23" -> TapTapLogin.also { it.setup(this, signInCallback); it.login(this) }
            else -> fail("cannot bind open type $openType")
        }
    }

    /**
     * Shared by unknown types, sign-in errors and server failures: hide the loading, show the
     * message, end with the error result.
     */
    private fun fail(msg: String) {
        dismissLoading()
        showMessage(msg)
        finishWithError()
    }

    /**
     * Created with the activity, so openType is already read by the time any helper calls it back.
     */
    private val signInCallback = object : LoginCallback() {
        override fun onSuccess(openid: String?, account: String?, token: String?, userIcon: String?, from: String?) {
            // A null openid is sent as ""; account is passed through as it is.
            LoginApi.bindThird(openType, openid ?: "", account, bindAnswer)
        }

        override fun onError(errorMsg: String) {
            fail(errorMsg)
        }

        override fun onLoginCancel() {
            dismissLoading()
            finishWithCanceled()
        }
    }

    private val bindAnswer = object : HttpCallback<JSONObject> {
        override fun onSuccess(result: JSONObject) {
            // When the answer has no "bindInfo" object, parseBindData receives null.
            SessionDataManager.parseBindData(result.optJSONObject("bindInfo")?.toString())
            dismissLoading()
            finishWithSuccess()
        }

        override fun onFailed(error: HttpError) {
            // The server's message becomes the text shown to the player.
            fail(error.errorMessage)
        }
    }
}
