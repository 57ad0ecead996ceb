/*
 * Contract for the login flow the SDK drives: the game's parameters arrive, the login activity
 * attaches, and the helper supplies the first and fallback login fragments and receives activity
 * results. The prepare and start hooks do nothing by default, so an implementation overrides only
 * what it needs. Shared default methods open the third-party bind help screen, open or bring
 * forward the user center, and wire up the float menu, reading login state from SessionDataManager
 * and the current activity from SdkManager.
 */
package com.torrora.android.sdk.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import com.torrora.android.sdk.ui.input.LogoutDialog
import com.torrora.android.sdk.QuickGameManager
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.activity.HWWebViewActivity
import com.torrora.android.sdk.activity.ThirdBindHelpActivity
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.config.CallbackRegistry
import com.torrora.android.sdk.config.FloatMenuListener
import com.torrora.android.sdk.config.FloatMenuManager
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.user.activity.UserCenterActivity

interface LoginHelper {

    companion object

    /** The game's login parameters are known. */
    fun onParamsReady(params: Map<String, Any>)

    /** The login activity is created. */
    fun onActivityAttached(activity: BaseActivity)

    /** The fragment the login activity shows first. */
    fun createLoginFragment(): BaseLoginDialog

    /** The fragment shown when the first one cannot be used. */
    fun createFallbackFragment(): BaseLoginDialog

    /** The login activity's results. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /** Hooks before a login: the default helper has nothing to prepare. */
    fun prepareLoginContext(context: Context?) {
    }

    fun prepareLoginWithOptions(context: Activity?, forceOptions: Boolean, entryTag: String?) {
    }

    fun prepareLogin(context: Activity?) {
    }

    fun startLogin(context: Activity?) {
    }

        /**
         * Marks the session as not logged in before launching, then tells ThirdBindHelpActivity
         * through the type extra whether to bind or unbind; the result returns to the calling
         * activity's onActivityResult under request code 507.
         */
        fun startThirdBindHelp(activity: Activity, isUnbind: Boolean, loginOpenType: String) {
            SessionDataManager.instance.setLoggedIn(false)
            val intent = Intent(activity, ThirdBindHelpActivity::class.java)
            intent.putExtra("type", if (isUnbind) "unbind" else "bind")
            intent.putExtra("openType", loginOpenType)
            activity.startActivityForResult(intent, 507)
        }


        /**
         * Only logs a warning when there is no activity or the user center has not loaded yet;
         * otherwise it both starts UserCenterActivity and asks SdkManager to show the user center.
         */
        fun openUserCenter(activity: Activity?) {
            if (activity == null || !SessionDataManager.instance.getUserCenterLoaded()) {
                Log.w("QGError", "call userCenter fail: init not success")
                return
            }
            UserCenterActivity.start(activity)
            SdkManager.getInstance().showUserCenter(activity)
        }

        fun startUserCenter(activity: Activity?) {
            if (activity == null || !SessionDataManager.instance.getUserCenterLoaded()) {
                Log.w("QGError", "call userCenter fail: init not success")
                return
            }
            val intent = Intent(activity, UserCenterActivity::class.java)
            // With CLEAR_TOP and SINGLE_TOP together, an existing UserCenterActivity in the task
            // is brought to the front, the activities above it are finished, and it gets the
            // intent in onNewIntent instead of a second instance being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(intent)
        }

        fun showFloatMenu(context: Context) {
            // The listener is set only when the float menu is enabled in settings. Item ids 1 to 4
            // lead to the user center, the web view, customer service and binding, and any other
            // id is ignored.
            if (SdkSettings.getInstance().floatMenuEnabled) {
                FloatMenuManager.instance.setMenuListener (object : FloatMenuListener {
                    override fun onItemClick(view: View, id: Short) {
                        if (id.toInt() == 1) {
                            QuickGameManager.getInstance().enterUserCenter(SdkManager.getInstance().currentActivity());
                        }
                        else if (id.toInt() == 2) {
                            HWWebViewActivity.start(SdkManager.getInstance().currentActivity(), "", SdkManager.webViewParam)
                        }
                        else if (id.toInt() == 3) {
                            CallbackRegistry.getCustomerServiceCallback().onCustomerServiceClicked()
                        }
                        else if (id.toInt() == 4) {
                            // The bind dialog appears only for a guest when the product config
                            // allows it. For example, a guest with guestShowBind false, a
                            // registered user, or missing user data goes straight to the user
                            // center.
                            if (SessionDataManager.instance.userData?.isGuest == true && SessionDataManager.instance.getInitData().productConfig.guestShowBind) {
                                LogoutDialog(SdkManager.getInstance().currentActivity(), true, BindDialogCallback()).show()
                            }else{
                                SdkManager.getInstance().openUserCenter(SdkManager.getInstance().currentActivity())
                            }
                        }
                    }
                })
            }
        }


}
