/*
 * Holds the SDK's signed-in session in one singleton. The parse methods turn server JSON into the
 * token, user, tips, bind info and user-center data. The build methods copy the stored user into
 * the public QGUserData and QGUserBindInfo objects. parseBindData and both build methods read
 * userData, so they only yield user details after parseLoginData has stored a user. Every parse
 * method catches exceptions and logs a warning instead of throwing. State lives in plain mutable
 * fields with no locking.
 */
package com.torrora.android.sdk.config

import android.util.Log
import com.qg.gson.Gson
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.bean.QGRoleInfo
import com.torrora.android.sdk.bean.QGUserBindInfo
import com.torrora.android.sdk.bean.QGUserData
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.http.bean.LoginData
import com.torrora.android.sdk.http.bean.NoticeBean
import com.torrora.android.sdk.http.bean.UserCenterData
import com.torrora.android.sdk.http.bean.UserData
import com.torrora.android.sdk.innerbean.BindInfo
import com.torrora.android.sdk.model.SessionModel
import com.torrora.android.sdk.report.EventReporter

/**
 * Process-wide session state. clearSession() resets only the user, tips, user-center data, login
 * flag and role. The token, channel code, init data, agreement links, notices and user-center-loaded
 * flag survive it.
 */
object SessionDataManager {
    /**
     * Exposes the object itself as a static field, so Java callers can write
     * SessionDataManager.instance and reach this same singleton.
     */
    @JvmField
    val instance = this

    private var loggedIn: Boolean = false
    private var channelCode: String = ""
    private var initData: InitData = InitData()
    private var serviceAgreementUrl: String = ""
    private var roleInfo: QGRoleInfo? = null
    var tips: String? = null
    var privacyPolicyUrl: String = ""
    var userName: String = ""
    var authToken: String? = null
     /**
      * Filled by parseLoginData and nulled by clearSession. The bind and build methods all read
      * from it.
      */
     var userData: UserData? = null
     var userCenterData: UserCenterData? = null
    /**
     * Changed only through setUserCenterLoaded. clearSession does not reset it, and
     * parseUserCenterData does not set it.
     */
    private var userCenterLoaded: Boolean = false
        private var notices: List<NoticeBean> = emptyList()

    fun setRoleInfo(roleInfo: QGRoleInfo?) {
        this.roleInfo = roleInfo
    }

    fun setInitData(initData: InitData) {
        this.initData = initData
    }

    /**
     * Attaches the parsed bind info to the current user through a safe call. If no user is stored,
     * the parsed value is dropped silently. A null parse result keeps the previous bind info, and
     * malformed JSON is only logged.
     */
    fun parseBindData(jsonData: String?) {
        try {
            val bindInfo = Gson().fromJson(jsonData, BindInfo::class.java)
            if (bindInfo != null) {
                userData?.bindInfo = bindInfo
            }
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseBindData " + e.message)
        }
    }

    /**
     * Returns false only if an exception is thrown, and that includes throws from the reporter or
     * listener after parsing succeeds. A null parse result keeps the previous token, user and
     * tips, yet still records the login type and returns true.
     */
    fun parseLoginData(dataStr: String, loginType: Int): Boolean {
        try {
            val loginData = Gson().fromJson(dataStr, LoginData::class.java)
            if (loginData != null) {
                authToken = loginData.getAuthToken()
                userData = loginData.getUserData()
                this.tips = loginData.getTips()
            }
            // Runs even when the parse produced nothing, so the login type always reflects the
            // latest call.
            SessionModel.getInstance().setLoginType(loginType)
            // Compares the nullable flag with true, so a missing isNewUser counts as not new. The
            // check reads the stored userData, not only the freshly parsed one.
            if (userData != null && userData!!.isNewUser == true) {
                val uid = userData?.uid
                val userName = userData?.username
                // Kotlin's toString on a null value yields the text "null", so a missing open type
                // reaches the tracker as that string.
                val openType = userData?.openType.toString()
                Log.d("QGDataManager", "new User:" + uid + " " + openType)
                EventReporter.trackNewUser(uid, userName, openType)
                // The login listener is optional: with none registered, the new-user notice goes
                // only to the event reporter.
                SdkManager.getInstance().loginListener?.succeed(uid, userName)
            }
            return true
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseLoginData " + e.message)
            return false
        }
    }

    /**
     * Replaces the stored user-center data only when the parse is non-null. It returns true unless
     * an exception is thrown.
     */
    fun parseUserCenterData(jsonData: String?): Boolean {
        try {
            val userCenterData = Gson().fromJson(jsonData, UserCenterData::class.java)
            if (userCenterData != null) {
                this.userCenterData = userCenterData
            }
            return true
        } catch (e: Exception) {
            Log.w("QGDataManager", "parseUserCenterData " + e.message)
            return false
        }
    }

    /**
     * authToken is kept, so hasValidUser returns false afterwards only because userData becomes
     * null.
     */
    fun clearSession() {
        this.userData = null
        this.tips = null
        this.userCenterData = null
        this.loggedIn = false
        this.roleInfo = null
    }


        /**
         * Returns null when no user is stored. Otherwise each call builds a new QGUserData, and
         * the nullable guest and new-user flags map to false when missing.
         */
        fun buildQGUserData(): QGUserData? {
            val userData = QGUserData()
            val localUserData = this.userData
            if (localUserData == null) {
                return null
            }
            userData.setUid(localUserData.uid)
            userData.setDisplayUid(localUserData.displayUid)
            userData.setUserName(localUserData.username)
            userData.setToken(localUserData.token)
            userData.setGuest(localUserData.isGuest == true)
            userData.setNewUser(localUserData.isNewUser == true)
            userData.setPreReg(localUserData.isPreRegister())
            // Examples: open type "5" stays "5". Open type "0" or "" with isGuest true gives "1".
            // Open type null with isGuest null gives "13".
            val openType = localUserData.openType
            // Without a usable open type, guests get "1" and other accounts "13"
            userData.setOpenType(
                if (!openType.isNullOrEmpty() && openType != "0") openType else if (
                        localUserData.isGuest == true
                ) "1" else "13"
            )
            return userData
        }

        /**
         * Never returns null: with no user or no bind info, it returns a default-constructed
         * QGUserBindInfo. Each provider is copied only when its entry exists, and the others keep
         * the defaults.
         */
        fun buildUserBindInfo(): QGUserBindInfo {
            val bindInfo = QGUserBindInfo()
            if (this.userData != null && this.userData!!.bindInfo != null) {
                val userBindInfo = this.userData!!.bindInfo
                if (userBindInfo!!.bindFB != null) {
                    bindInfo.setBindFacebook(userBindInfo.bindFB!!.isBind)
                    bindInfo.setFbAccountName(userBindInfo.bindFB!!.otherAccountName)
                }
                if (userBindInfo.bindGoogle != null) {
                    bindInfo.setBindGoogle(userBindInfo.bindGoogle!!.isBind)
                    bindInfo.setGoogleAccountName(userBindInfo.bindGoogle!!.otherAccountName)
                }
                if (userBindInfo.bindEmail != null) {
                    bindInfo.setBindEmail(userBindInfo.bindEmail!!.isBind)
                    bindInfo.setEmailAccountName(userBindInfo.bindEmail!!.otherAccountName)
                }
                if (userBindInfo.bindVK != null) {
                    bindInfo.setBindVk(userBindInfo.bindVK!!.isBind)
                    bindInfo.setVkAccountName(userBindInfo.bindVK!!.otherAccountName)
                }
                if (userBindInfo.bindPlay != null) {
                    bindInfo.setBindPlay(userBindInfo.bindPlay!!.isBind)
                    bindInfo.setPlayAccountName(userBindInfo.bindPlay!!.otherAccountName)
                }
                if (userBindInfo.bindLine != null) {
                    bindInfo.setBindLine(userBindInfo.bindLine!!.isBind)
                    bindInfo.setLineAccountName(userBindInfo.bindLine!!.otherAccountName)
                }
                if (userBindInfo.bindTwitter != null) {
                    bindInfo.setBindTwitter(userBindInfo.bindTwitter!!.isBind)
                    bindInfo.setTwitterAccountName(userBindInfo.bindTwitter!!.otherAccountName)
                }
                if (userBindInfo.bindNaver != null) {
                    bindInfo.setBindNaver(userBindInfo.bindNaver!!.isBind)
                    bindInfo.setNaverAccountName(userBindInfo.bindNaver!!.otherAccountName)
                }
                // Only the bind flag is copied for this entry; no account name is set.
                if (userBindInfo.bd94hi != null) {
                    bindInfo.setBind94Hi(userBindInfo.bd94hi!!.isBind)
                }
                if (userBindInfo.bdTapTap != null) {
                    bindInfo.setBindTapTap(userBindInfo.bdTapTap!!.isBind)
                    bindInfo.setTapTapAccountName(userBindInfo.bdTapTap!!.otherAccountName)
                }
                if (userBindInfo.bdPPID != null) {
                    bindInfo.setBindPPID(userBindInfo.bdPPID!!.isBind)
                    bindInfo.setPpidAccountName(userBindInfo.bdPPID!!.otherAccountName)
                }
                if (userBindInfo.signApple != null) {
                    bindInfo.setBindApple(userBindInfo.signApple!!.isBind)
                    bindInfo.setAppleAccountName(userBindInfo.signApple!!.otherAccountName)
                }
            }
            return bindInfo
        }


    /**
     * Needs both a stored user and a non-empty token. An empty-string token counts as missing, and
     * after clearSession this returns false even though the token remains.
     */
    fun hasValidUser(): Boolean {
        return userData != null && !authToken.isNullOrEmpty()
    }

    fun getChannelCode(): String {
        return channelCode
    }
    fun setChannelCode(channelCode: String) {
        this.channelCode = channelCode
    }
    fun getInitData(): InitData {
        return initData
    }

    fun getServiceAgreementUrl(): String {
        return serviceAgreementUrl
    }

    fun setServiceAgreementUrl(serviceAgreementUrl: String){
        this.serviceAgreementUrl = serviceAgreementUrl
    }

    fun setLoggedIn(loggedIn: Boolean) {
        this.loggedIn = loggedIn
    }


    /**
     * Starts as an empty list and is only ever replaced whole by setNotices.
     */
    fun getNotices(): List<NoticeBean> {
        return notices
    }

    fun setNotices(notices: List<NoticeBean>) {
        this.notices = notices
    }


    /**
     * Changed only by setLoggedIn and reset by clearSession. parseLoginData does not set it.
     */
    fun getLoggedIn(): Boolean {
        return loggedIn
    }

    fun getUserCenterLoaded(): Boolean {
        return userCenterLoaded
    }


    fun setUserCenterLoaded(userCenterLoaded: Boolean) {
        this.userCenterLoaded = userCenterLoaded
    }


}
