package com.torrora.android.sdk.mvp.account

import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.mvp.BasePresenter
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Two screens use it: the Google login screen (View: login, loginWithToken) and the account-deletion
 * confirm screen (AccountView: trash, trashAll). Each view is held weakly; results for the other
 * kind of view are dropped.
 */
class AccountPresenter(view: AccountView?) : BasePresenter<AccountPresenter.AccountView>(view) {

    private var loginViewRef: WeakReference<View>? = null

    constructor(view: View) : this(null as AccountView?) {
        loginViewRef = WeakReference(view)
    }

    interface View {
        fun onStartLogin(msg: String)
        fun onLoginComplete()
        fun onLoginSuccess()
        fun onLoginError(msg: String)
    }

    interface AccountView {
        fun onTrashSuccess()
        fun onTrashFail(msg: String)
    }

    private val loginView: View?
        get() = loginViewRef?.get()

    override fun detach() {
        super.detach()
        loginViewRef?.clear()
    }

    /**
     * Google sign-in's id and token log in as open type 8.
     */
    fun login(id: String?, nickName: String?, token: String?) {
        LoginApi.loginWithThirdParty("8", id ?: "", token, token ?: "", "", object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                loginView?.onLoginSuccess()
            }

            override fun onFailed(error: HttpError) {
                loginView?.onLoginError(error.message ?: "")
            }
        })
    }

    /**
     * The saved token again; a refused token starts the Google sign-in instead.
     */
    fun loginWithToken(token: String) {
        LoginApi.loginWithToken(token, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                loginView?.onLoginComplete()
            }

            override fun onFailed(error: HttpError) {
                loginView?.onStartLogin(error.message ?: "")
            }
        })
    }

    /** Held here: AccountDeletionPresenter keeps its view only weakly. */
    private val deletionView = object : AccountDeletionPresenter.AccountDeletionView {
        override fun onDeleteSuccess() {
            getView()?.onTrashSuccess()
        }

        override fun onDeleteFailed(error: String?) {
            getView()?.onTrashFail(error ?: "")
        }
    }

    /**
     * Deletes the account for this game: AccountDeletionPresenter's request with tStatus 1.
     */
    fun trash() {
        AccountDeletionPresenter(deletionView).deleteAccount(1)
    }

    /**
     * Deletes the whole account: AccountDeletionPresenter's request (tStatus 2).
     */
    fun trashAll() {
        AccountDeletionPresenter(deletionView).deleteAccount()
    }
}
