/*
 * Shows the logged-in account and its bindings, and runs the account actions from one screen.
 * onCreate wires each button and calls showAccount, which reads SessionDataManager and rebuilds
 * the name, the id, the email state and one button per offered third-party provider. refresh asks
 * the server again and, on success, repeats showAccount. Binding an email runs as fragments in
 * qg_uc_content: the send-code fragment reports onSendCode, this activity then puts
 * BindEmailFragment on top, and onSubmit binds and removes the whole flow. Password changes go
 * through PasswordPresenter and end in the PasswordView methods, and logout goes through a
 * confirmation dialog.
 */
package com.torrora.android.sdk.user.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.torrora.android.sdk.fragment.BindEmailFragment
import com.torrora.android.sdk.fragment.BindEmailSendCodeFragment
import com.torrora.android.sdk.fragment.SuccessDialogFragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.login.BindEmailCallback
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.login.LoginRouter
import com.torrora.android.sdk.mvp.MvpBaseActivity
import com.torrora.android.sdk.mvp.account.PasswordPresenter
import com.torrora.android.sdk.network.HttpCallback
import com.torrora.android.sdk.network.HttpError
import com.torrora.android.sdk.ui.input.LogoutDialog
import org.json.JSONObject

/**
 * The user center: the account (name, id) and its bindings, and the ways to bind an email, change
 * the password, bind or unbind a third-party account, delete the account and log out.
 */
class UserCenterActivity : MvpBaseActivity<PasswordPresenter>(), PasswordPresenter.PasswordView, BindEmailCallback {

    companion object {
        /**
         * Back-stack name given to the first bind-email fragment, so that onSubmit can pop it and
         * every entry above it with one call.
         */
        private const val BIND_EMAIL = "QGBindEmail"

        @JvmStatic
        fun start(activity: Activity) {
            // The intent carries no extras, because everything the screen shows comes from
            // SessionDataManager.
            activity.startActivity(Intent(activity, UserCenterActivity::class.java))
        }
    }

    override fun createPresenter(): PasswordPresenter {
        return PasswordPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_user_center)
        findViewById<View>(R.id.qg_uc_close).setOnClickListener { finish() }
        findViewById<View>(R.id.qg_uc_bind_email).setOnClickListener { showBindEmail() }
        findViewById<View>(R.id.qg_uc_change_password).setOnClickListener { changePassword() }
        // Both delete entries open the same screen; only the boolean passed to
        // TrashAccountActivity.start differs.
        findViewById<View>(R.id.qg_uc_trash).setOnClickListener { TrashAccountActivity.start(this, false) }
        findViewById<View>(R.id.qg_uc_trash_all).setOnClickListener { TrashAccountActivity.start(this, true) }
        findViewById<View>(R.id.qg_uc_logout).setOnClickListener { confirmLogout() }
        // Fills the views from the session at once; nothing is requested from the server here.
        showAccount()
    }

    /**
     * Name and id from the user center data (the login's user until it has loaded), then the
     * bindings: an email account changes its password, others bind an email first.
     */
    private fun showAccount() {
        val center = SessionDataManager.userCenterData
        val user = SessionDataManager.userData
        // Loaded user center data decides guest status even if the login user says otherwise; with
        // neither, the account counts as not a guest.
        val guest = if (center != null) center.isGuest else user?.isGuest == true
        // Example: with no center data and a login user named abc, the name is abc; with neither,
        // it is empty.
        val name = center?.username ?: user?.username ?: ""
        findViewById<TextView>(R.id.qg_uc_name).text =
            if (guest) getString(R.string.qg_uc_guest_name, name) else name
        findViewById<TextView>(R.id.qg_uc_uid).text =
            getString(R.string.qg_uc_uid, center?.displayUid ?: user?.displayUid ?: "")

        // The email row and the password section switch together: a bound email hides the bind
        // button and shows the password fields, and an unbound one does the reverse.
        val info = SessionDataManager.buildUserBindInfo()
        findViewById<TextView>(R.id.qg_uc_email).text = if (info.isBindEmail)
            getString(R.string.qg_uc_email_bound, info.emailAccountName) else getString(R.string.qg_uc_email_unbound)
        findViewById<View>(R.id.qg_uc_bind_email).visibility = if (info.isBindEmail) View.GONE else View.VISIBLE
        findViewById<View>(R.id.qg_uc_password).visibility = if (info.isBindEmail) View.VISIBLE else View.GONE

        // One row a provider the init data offers: open type, name, bound, account name.
        val providers = listOf(
            arrayOf(InitData.showFBLogin, "6", "Facebook", info.isBindFacebook, info.fbAccountName),
            arrayOf(InitData.showGoogleLogin, "8", "Google", info.isBindGoogle, info.googleAccountName),
            arrayOf(InitData.showTwitterLogin, "10", "Twitter", info.isBindTwitter, info.twitterAccountName),
            arrayOf(InitData.showLineLogin, "11", "Line", info.isBindLine, info.lineAccountName),
            arrayOf(InitData.showPlayGameLogin, "17", "Play Games", info.isBindPlay, info.playAccountName),
            arrayOf(InitData.showNaverLogin, "20", "Naver", info.isBindNaver, info.naverAccountName),
            arrayOf(InitData.showVKLogin, "21", "VK", info.isBindVk, info.vkAccountName),
            arrayOf(InitData.showAppleLogin, "22", "Apple", info.isBindApple, info.appleAccountName),
            arrayOf(InitData.showTapTapLogin, "23", "TapTap", info.isBindTapTap, info.tapTapAccountName)
        )
        val third = findViewById<LinearLayout>(R.id.qg_uc_third)
        // showAccount runs again after every refresh, so the old rows are cleared first; otherwise
        // each provider would appear twice.
        third.removeAllViews()
        for (p in providers) {
            // A null or false flag skips the provider, so only providers the init data offers get
            // a row.
            if (p[0] != true) continue
            val openType = p[1] as String
            val bound = p[3] == true
            val row = Button(this)
            row.tag = openType
            // A bound row names the provider and its account, using an empty string when the
            // account name is null; an unbound row names only the provider.
            row.text = if (bound) getString(R.string.qg_uc_third_unbind, p[2], p[4] ?: "")
            else getString(R.string.qg_uc_third_bind, p[2])
            // bound and openType are captured per row, so each button opens the bind help for its
            // own provider in the state shown when the row was built.
            row.setOnClickListener { LoginRouter.startThirdBindHelp(this, bound, openType) }
            third.addView(row)
        }
    }

    /**
     * Loads the user center data again and shows it, bindings included.
     */
    private fun refresh() {
        // The JSON result is not read here; on success showAccount rereads SessionDataManager, and
        // on failure the server's message is shown while the old values stay on screen.
        LoginApi.userCenter(object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                showAccount()
            }

            override fun onFailed(error: HttpError) {
                showMessage(error.message)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 507: back from the third-party bind screen
        if (requestCode == 507) {
            refresh()
        }
    }

    // ---- bind email ----

    private fun showBindEmail() {
        val fragment = BindEmailSendCodeFragment.newInstance()
        // This activity is the listener that receives onSendCode, onSubmit and onCancel.
        fragment.setListener(this)
        // The fragment is added on top of the user center rather than replacing it, and is named
        // BIND_EMAIL so that onSubmit can return to the user center in one step.
        supportFragmentManager.beginTransaction()
            .add(R.id.qg_uc_content, fragment)
            .addToBackStack(BIND_EMAIL)
            .commit()
    }

    override fun onSendCode(email: String, type: Int) {
        // Both the success path and the failure path dismiss this loading before doing anything
        // else.
        showLoading("QGSendCode")
        LoginApi.sendVerifyCode(email, type, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                dismissLoading()
                // From the email screen the code screen follows; a resend stays where it is.
                if (supportFragmentManager.findFragmentById(R.id.qg_uc_content) is BindEmailSendCodeFragment) {
                    val fragment = BindEmailFragment()
                    fragment.setAccount(email)
                    fragment.setCallback(this@UserCenterActivity)
                    // replace swaps out the send-code fragment, but the back stack still holds its
                    // entry under BIND_EMAIL, so back returns to the email screen.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.qg_uc_content, fragment)
                        .addToBackStack(null)
                        .commit()
                }
            }

            override fun onFailed(error: HttpError) {
                dismissLoading()
                showMessage(error.message)
            }
        })
    }

    override fun onSubmit(account: String, code: String, password: String) {
        showLoading("QGBindEmail")
        LoginApi.bindEmail(account, code, password, object : HttpCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                dismissLoading()
                // The server's bindInfo object is passed on as text, and null is passed when the
                // object is missing.
                SessionDataManager.parseBindData(result.optJSONObject("bindInfo")?.toString())
                // POP_BACK_STACK_INCLUSIVE removes the BIND_EMAIL entry as well as the code screen
                // above it, which returns the user to the user center.
                supportFragmentManager.popBackStack(BIND_EMAIL, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                SuccessDialogFragment.newInstance().show(supportFragmentManager, getString(R.string.qg_uc_bind_email_success))
                // Reloading makes the email row show the newly bound address, which the tests wait
                // for.
                refresh()
            }

            override fun onFailed(error: HttpError) {
                dismissLoading()
                showMessage(error.message)
            }
        })
    }

    override fun onCancel() {
        // Pops only the top entry: from the code screen this returns to the email screen, and from
        // the email screen to the user center.
        supportFragmentManager.popBackStack()
    }

    // ---- change password ----

    private fun changePassword() {
        // Both fields are passed on as typed, empty ones included; no check is made here before
        // the presenter call.
        val oldPassword = findViewById<EditText>(R.id.qg_uc_old_password).text.toString()
        val newPassword = findViewById<EditText>(R.id.qg_uc_new_password).text.toString()
        showLoading("QGPassword")
        presenter.changePassword(oldPassword, newPassword)
    }

    override fun onPasswordChanged() {
        dismissLoading()
        // Clearing both fields after a success keeps the passwords off the screen.
        findViewById<EditText>(R.id.qg_uc_old_password).setText("")
        findViewById<EditText>(R.id.qg_uc_new_password).setText("")
        showMessage(getString(R.string.qg_uc_password_changed))
    }

    override fun onPasswordFailed(error: String?) {
        dismissLoading()
        showMessage(error)
    }

    // ---- logout ----

    private fun confirmLogout() {
        // Only the left button logs out; the right button and the exit button do nothing here, so
        // the session stays.
        LogoutDialog(this, false, object : LogoutDialog.LogoutDialogListener {
            override fun onLeftClick() {
                // The tests expect the session to be cleared and this screen to be finishing after
                // this call.
                SdkManager.getInstance().logout(this@UserCenterActivity)
            }

            override fun onRightClick() {
            }

            override fun onExitClick() {
            }
        }).show()
    }
}
