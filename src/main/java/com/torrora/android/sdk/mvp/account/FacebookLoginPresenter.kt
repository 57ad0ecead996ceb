package com.torrora.android.sdk.mvp.account

import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.mvp.BasePresenter
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import org.json.JSONObject

/**
 * Facebook screen's logins: the saved token again, or the Facebook sign-in (open type 6).
 */
class FacebookLoginPresenter(view: View) : BasePresenter<FacebookLoginPresenter.View>(view) {

    interface View {
        fun onLoginSuccess()
        fun onTokenExpired(errorMsg: String)
        fun onLoginCancelled()
        fun onLoginFailed(errorMsg: String)
    }

    /**
     * A refused token is reported as expired, so the view can fall back to the sign-in.
     */
    fun verifyToken(token: String) {
        LoginApi.loginWithToken(token, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                getView()?.onLoginSuccess()
            }

            override fun onFailed(error: HttpError) {
                getView()?.onTokenExpired(error.message ?: "")
            }
        })
    }

    fun verifyLogin(openid: String, account: String?, token: String?) {
        LoginApi.loginWithThirdParty("6", openid, null, token ?: "", "", object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                getView()?.onLoginSuccess()
            }

            override fun onFailed(error: HttpError) {
                getView()?.onLoginFailed(error.message ?: "")
            }
        })
    }
}
