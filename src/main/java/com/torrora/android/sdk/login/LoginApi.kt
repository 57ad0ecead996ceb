package com.torrora.android.sdk.login

import android.provider.Settings
import com.qg.gson.Gson
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.event.ActionEvent
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.model.LoginRecordStore
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpClient
import com.torrora.android.sdk.network.HttpError
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * The account server's calls. A login's answer is stored with SessionDataManager.parseLoginData
 * and kept as the last login for auto login before the callback hears of it.
 */
object LoginApi {
    @JvmField
    val instance = this

    /**
     * Loads the init data and stores it: product config, login types, version, notices and the
     * agreement links.
     */
    fun requestInitData(callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/system/init", emptyMap(),
            object : HttpCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {
                    val initData = Gson().fromJson(result.toString(), InitData::class.java)
                    initData.applyLoginTypes()
                    SessionDataManager.setInitData(initData)
                    SessionDataManager.setNotices(initData.notices)
                    init()
                    callback.onSuccess(result)
                }

                override fun onFailed(error: HttpError) {
                    callback.onFailed(error)
                }
            })
    }

    /**
     * Copies the agreement links of the init data into the session: the service agreement as
     * serviceAgreementUrl, the privacy policy as privacyPolicyUrl.
     */
    fun init() {
        val initData = SessionDataManager.getInitData()
        SessionDataManager.setServiceAgreementUrl(initData.serviceAgreementUrl ?: "")
        SessionDataManager.privacyPolicyUrl = initData.privacyPolicyUrl ?: ""
    }

    /**
     * The links were not there when a title was tapped: they are asked for again.
     */
    fun handleEmptyAgreementUrl() {
        requestInitData(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {}
            override fun onFailed(error: HttpError) {}
        })
    }

    fun quickLogin(callback: HttpCallback<JSONObject>) {
        val context = SdkManager.getInstance().context
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        HttpClient.request("/v1/auth/guestLogin", mapOf("deviceId" to deviceId), loginAnswer(1, null, callback))
    }

    fun loginWithToken(authToken: String, callback: HttpCallback<JSONObject>) {
        val record = LoginRecordStore.getInstance().lastRecord()
        HttpClient.request("/v1/auth/tokenLogin", mapOf("authToken" to authToken),
            loginAnswer(record?.openType ?: 13, record?.account, callback))
    }

    fun loginWithPassword(account: String, password: String, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/login", mapOf("email" to account, "password" to password),
            object : HttpCallback<JSONObject> by loginAnswer(13, account, callback) {
                override fun onFailed(error: HttpError) {
                    EventBus.getDefault().post(ActionEvent("action.login_failed"))
                    callback.onFailed(error)
                }
            })
    }

    fun register(email: String, password: String, code: String?, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/register", mapOf("email" to email, "password" to password, "code" to code),
            loginAnswer(13, email, callback))
    }

    fun registerWithCode(email: String, code: String, password: String, callback: HttpCallback<JSONObject>) {
        register(email, password, code, callback)
    }

    fun loginWithThirdParty(
        openType: String, userOpenId: String, idToken: String?, accessToken: String, appToken: String,
        callback: HttpCallback<JSONObject>
    ) {
        HttpClient.request("/v1/auth/thirdLogin",
            mapOf("openType" to openType, "openId" to userOpenId, "idToken" to idToken,
                "accessToken" to accessToken, "appToken" to appToken),
            loginAnswer(openType.toIntOrNull() ?: 0, userOpenId, callback))
    }

    /**
     * Types: 1 register, 2 bind email, 4 reset password.
     */
    fun sendVerifyCode(email: String, type: Int, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/sendCode", mapOf("email" to email, "type" to type), callback)
    }

    fun resetPassword(email: String, code: String, newPassword: String, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/resetPassword",
            mapOf("email" to email, "code" to code, "password" to newPassword), callback)
    }

    fun changePassword(oldPassword: String, newPassword: String, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/changePassword",
            mapOf("oldPassword" to oldPassword, "newPassword" to newPassword), callback)
    }

    private fun loginAnswer(loginType: Int, account: String?, callback: HttpCallback<JSONObject>) =
        object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                if (!SessionDataManager.parseLoginData(result.toString(), loginType)) {
                    callback.onFailed(HttpError(-1, "login data"))
                    return
                }
                LoginRecordStore.getInstance().save(account ?: SessionDataManager.userData?.uid,
                    SessionDataManager.authToken, loginType)
                callback.onSuccess(result)
            }

            override fun onFailed(error: HttpError) {
                callback.onFailed(error)
            }
        }

    /**
     * Binds an email (with its type-2 code and a password) to the signed-in account; the answer
     * holds the new bindInfo.
     */
    fun bindEmail(email: String, code: String, password: String, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/bindEmail",
            mapOf("email" to email, "code" to code, "password" to password), callback)
    }

    /**
     * Loads and stores the signed-in account as the user center shows it (uid, displayUid,
     * username, isGuest) and its bindings.
     */
    fun userCenter(callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/user/center", mapOf(), object : HttpCallback<JSONObject> by callback {
            override fun onSuccess(result: JSONObject) {
                SessionDataManager.setUserCenterLoaded(SessionDataManager.parseUserCenterData(result.toString()))
                SessionDataManager.parseBindData(result.optJSONObject("bindInfo")?.toString())
                callback.onSuccess(result)
            }
        })
    }

    /**
     * Binds the signed-in provider account to the player; the answer holds the new bindInfo.
     */
    fun bindThird(openType: String, openId: String, name: String?, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/bindThird",
            mapOf("openType" to openType, "openId" to openId, "name" to name), callback)
    }

    /**
     * Removes the player's binding of the open type; the answer holds the new bindInfo.
     */
    fun unbindThird(openType: String, callback: HttpCallback<JSONObject>) {
        HttpClient.request("/v1/auth/unbindThird", mapOf("openType" to openType), callback)
    }
}
