/*
 * Deletes the signed-in user's account through one HTTP request and reports the outcome to the
 * attached view. It reads the uid from the shared session singleton, so it only works after login
 * has filled in the user data.
 */
package com.torrora.android.sdk.mvp.account

import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.network.HttpClient
import com.torrora.android.sdk.mvp.BasePresenter
import org.json.JSONObject

class AccountDeletionPresenter(view: AccountDeletionView) : BasePresenter<AccountDeletionPresenter.AccountDeletionView>(view) {
    companion object

    interface AccountDeletionView {
        fun onDeleteSuccess()
        fun onDeleteFailed(error: String?)
    }

    /**
     * The request sends tStatus as given and only defaults it to 2 when the caller leaves it out.
     */
    fun deleteAccount(tStatus: Int = 2) {
        // If nobody is signed in, the view hears about it right away and no request is made, so
        // the uid read below cannot be null.
        if (SessionDataManager.instance.userData == null) {
            getView()?.onDeleteFailed("user is not logged in")
            return
        }
        val params: MutableMap<String, Any> = HashMap()
        params["uid"] = SessionDataManager.instance.userData!!.uid
        params["tStatus"] = tStatus
        // The response body is not read. Any successful response counts as a completed deletion.
        HttpClient.request("/v1/auth/cUserTrash",
            params, object : HttpCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    getView()?.onDeleteSuccess()
                }
                override fun onFailed(error: HttpError) {
                    getView()?.onDeleteFailed(error.message)
                }
            }
        )
    }

}
