/*
 * Changes the signed-in user's password by passing the old and new values to LoginApi in one
 * asynchronous call. The outcome reaches the view through its two callbacks. If the view is gone,
 * it is dropped.
 */
package com.torrora.android.sdk.mvp.account

import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.mvp.BasePresenter
import org.json.JSONObject

class PasswordPresenter(view: PasswordView) : BasePresenter<PasswordPresenter.PasswordView>(view) {


    interface PasswordView {
        fun onPasswordChanged()
        fun onPasswordFailed(error: String?)
    }

    /**
     * Both passwords are passed on unchecked. The server response decides whether the change
     * succeeded.
     */
    fun changePassword(oldPwd: String, newPwd: String) {
        LoginApi.changePassword(oldPwd,newPwd,object :HttpCallback<JSONObject>{
            override fun onSuccess(result: JSONObject) {
                getView()?.onPasswordChanged()
            }
            override fun onFailed(error: HttpError) {
                getView()?.onPasswordFailed(error.message)
            }
        })
    }

}
