/*
 * Turns the view's account actions (quick, token, password and third-party login, the two
 * registration paths, verification codes and password reset) into asynchronous LoginApi calls.
 * Each method passes an anonymous callback that sends the result back to the view through
 * getView(). A null view drops the result quietly. The four login flows and registerAccount also
 * send start, success and failure events to EventTracker around the request. The presenter keeps
 * no state of its own, so calls can be made in any order and may overlap.
 */
package com.torrora.android.sdk.mvp.account

import android.text.TextUtils
import com.torrora.android.sdk.analytics.EventTracker
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.mvp.BasePresenter
import org.json.JSONObject

class LoginPresenter(view: LoginView) : BasePresenter<LoginPresenter.LoginView>(view) {

    /**
     * Most flows share onSuccess and onError. Token login alone reports through onAuthSuccess and
     * onTokenError, so callers can tell it apart.
     */
    interface LoginView {
        fun onSuccess()
        fun onAuthSuccess()
        fun onTokenError(message: String?)
        fun onError(message: String?)
        /**
         * type is the same value passed to sendVerifyCode, sent back unchanged.
         */
        fun onCodeSent(email: String, type: Int)
        fun onCodeFailed(email: String,type: Int,message: String?)
    }

    /**
     * 快速登陆
     */
     fun quickLogin() {
        // The start event is logged before the request is sent, so it is recorded even when the
        // request later fails.
        EventTracker.onQuickLoginStart()
        LoginApi.quickLogin(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                EventTracker.onQuickLoginSuccess()
                getView()?.onSuccess()
            }
            override fun onFailed(error: HttpError) {
                EventTracker.onQuickLoginFailed(error.message)
                getView()?.onError(error.message)
            }
        })
    }

    /**
     * Token 登陆
     */
    fun loginWithToken(authToken: String) {
        EventTracker.onTokenLoginStart()
        // A success or failure here goes to onAuthSuccess or onTokenError, not the shared pair.
        LoginApi.loginWithToken(authToken,object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                EventTracker.onTokenLoginSuccess()
                getView()?.onAuthSuccess()
            }
            override fun onFailed(error: HttpError) {
                EventTracker.onTokenLoginFailed(error.message)
                getView()?.onTokenError(error.message)
            }
        })
    }

    /**
     * 用户名登陆
     */
    fun loginWithPassword(account: String, password: String) {
        EventTracker.onAccountLoginStart()
        // The credentials go straight to LoginApi. No local checks are done on empty account or
        // password values.
        LoginApi.loginWithPassword(account,password,object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                EventTracker.onAccountLoginSuccess()
                getView()?.onSuccess()
            }
            override fun onFailed(error: HttpError) {
                EventTracker.onAccountLoginFailed(error.message)
                getView()?.onError(error.message)
            }
        })
    }

    /**
     * Unlike registerAccount, this path logs no analytics events and stores no referral code. It
     * reports through the shared onSuccess and onError.
     */
    fun registerWithCode(email: String,code:String,password:String){
        LoginApi.registerWithCode(email,code,password,object :HttpCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                getView()?.onSuccess()
            }

            override fun onFailed(error: HttpError) {
                getView()?.onError(error.message)
            }

        })
    }

    /**
     * 注册
     */
    fun registerAccount(userName: String, password: String, code: String?,referralCode:String?) {
        EventTracker.onRegisterStart()
        // referralCode is not part of the request. It is kept here and only used after the server
        // confirms the registration.
        LoginApi.register(userName,password,code,object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                EventTracker.onRegisterSuccess()
                // The referral code is saved only when registration succeeds and the code is
                // neither null nor empty, so a failed or blank attempt never overwrites a code
                // already stored.
                if(!TextUtils.isEmpty(referralCode)){
                    PrefsUtils.setReferralCode(SdkManager.getInstance().getContext(),referralCode)
                }
                getView()?.onSuccess()
            }
            override fun onFailed(error: HttpError) {
                EventTracker.onRegisterFailed(error.message)
                getView()?.onError(error.message)
            }
        })
    }

    /**
     * 第三方登陆
     */

    fun loginWithThirdParty(
        openType: String, userOpenId: String,
        idToken: String?, accessToken: String,
        appToken: String
    ) {
        // openType is attached to every event in this flow, so the analytics can be split by login
        // provider.
        EventTracker.onThirdPartyLoginStart(openType)
        // idToken may be null and is passed on as it is. The other tokens must not be null.
        LoginApi.loginWithThirdParty(openType,userOpenId,idToken,accessToken,appToken,object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                EventTracker.onThirdPartyLoginSuccess(openType)
                getView()?.onSuccess()
            }
            override fun onFailed(error: HttpError) {
                EventTracker.onThirdPartyLoginFailed(openType ,error.message)
                getView()?.onError(error.message)
            }
        })

    }

    /***
     * 获取验证码
     */
    fun sendVerifyCode(email: String, type: Int) {
        // No analytics here. The email and type are captured by the callback and passed back, so
        // the view can tell which request a result belongs to.
        LoginApi.sendVerifyCode(email,type,object :HttpCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                getView()?.onCodeSent(email, type)
            }
            override fun onFailed(error: HttpError) {
                getView()?.onCodeFailed(email, type,error.message)
            }
        })
    }

    /***
     * 重置密码
     */
    fun resetPassword(email: String, verifyNumber: String, newPassword: String) {
        // verifyNumber is the code from sendVerifyCode. A good reset reports through onSuccess,
        // the same as a login.
        LoginApi.resetPassword(email,verifyNumber,newPassword,object :HttpCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                getView()?.onSuccess()
            }
            override fun onFailed(error: HttpError) {
                getView()?.onError(error.message)
            }
        })
    }


}
