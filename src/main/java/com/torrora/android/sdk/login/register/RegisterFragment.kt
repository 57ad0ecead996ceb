/*
 * Drives the email registration screen. It inflates the layout, initialises LoginApi and builds a
 * LoginForm whose two buttons either send a verification code or submit registration through the
 * RegisterListener that the host sets. initViews decides once whether the code row, the referral
 * row and the agreement checkbox are shown, using the product config from SessionDataManager
 * together with the SdkSettings and SdkManager options. The agreement choice is stored through
 * PrefsUtils and must be checked before registration is sent. ActionEvents delivered by EventBus
 * on the main thread start or reset the send-code countdown.
 */
package com.torrora.android.sdk.login.register

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.event.ActionEvent
import com.torrora.android.sdk.ui.input.LoginForm
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.base.BaseFragment
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.common.ToastHelper
import com.torrora.android.sdk.common.ViewUtils
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.LoginApi
import com.torrora.android.sdk.login.RegisterListener

class RegisterFragment : BaseFragment() {

    private lateinit var parentView: View
    private var agreeCheckBox: CheckBox? = null
    private var referralCodeInput: EditText? = null
    private var referralCodeLayout: LinearLayout? = null
    /**
     * Mirrors the stored agreement flag so that onAgreeChanged writes preferences only when the
     * value actually changes.
     */
    private var agreeChecked = false
    private var loginForm: LoginForm? = null
    /**
     * Receives the sendCode and register requests; while it is null, valid clicks have no effect.
     */
    var listener: RegisterListener? = null
    /**
     * Starts as true so the form inputs are cleared only on the first onStart; setFirstStart can
     * turn this back on.
     */
    private var firstStart = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentView = inflater.inflate(R.layout.hw_fragment_register, container, false)

        LoginApi.instance.init()

        // initViews has to run before bindListeners, because it assigns agreeCheckBox. If the
        // order were reversed, the checked-change listener would be attached to null and silently
        // skipped.
        initViews()
        bindListeners()
        return parentView
    }

    override fun onStart() {
        super.onStart()
        if (firstStart) {
            loginForm?.clearInputs()
            firstStart = false
        }
    }

    private fun onSendCodeClick(view: View) {
        val email = loginForm?.validEmail
        // Nothing is sent when the form returns a null or blank email.
        if (!email.isNullOrBlank()) {
            listener?.sendCode(email, 1)
        }
    }

    private fun onRegisterClick(view: View) {
        // A missing checkbox counts as not agreed, which leads to the agreement toast.
        val agree = agreeCheckBox?.isChecked ?: false
        if (agree) {
            val validEmail = loginForm?.validEmail
            if (validEmail.isNullOrEmpty()) return

            val validPassword = loginForm?.validPassword
            if (validPassword.isNullOrEmpty()) return

            val showVerifyCode = SessionDataManager.instance.getInitData().getProductConfig()?.getRegMailVerify() ?: false
            var validCode: String? = null
            // A code is required when either alwaysShowCode or the product's regMailVerify flag is
            // true, the same rule initViews uses to show the code row. Otherwise validCode stays
            // null and is passed to register as null.
            if (SdkSettings.settings.alwaysShowCode || showVerifyCode) {
                validCode = loginForm?.validCode
                if (validCode.isNullOrEmpty()) return
            }

            val openReferralCode = SessionDataManager.instance.getInitData().getProductConfig()?.getRegInvite()?.isOpen() ?: false
            // The referral text is read only when invites are enabled in the product config;
            // otherwise an empty string is sent.
            val inviterCode = if (openReferralCode) {
                referralCodeInput?.text.toString()
            } else {
                ""
            }

            listener?.register(validEmail, validPassword, validCode, inviterCode)
        } else {
            ToastHelper.instance.showToast(activity, getString(R.string.sdk_agreement_content3))
        }
    }

    private fun onBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    private fun onAgreeChanged(button: CompoundButton, checked: Boolean) {
        if (agreeChecked != checked) {
            agreeChecked = checked
            PrefsUtils.setAgreementChecked(requireContext(), checked)
        }
    }

    private fun initViews() {
        agreeCheckBox = parentView.findViewById(R.id.cb_agree)
        referralCodeInput = parentView.findViewById(R.id.et_referral_code)
        referralCodeLayout = parentView.findViewById(R.id.ll_referral_code)
        val tvUserAgreement: TextView? = parentView.findViewById<TextView>(R.id.tv_user_agreement)
        val codeLayout: LinearLayout? = parentView.findViewById<LinearLayout>(R.id.ll_code)

        val showVerifyCode = SessionDataManager.instance.getInitData().getProductConfig()?.getRegMailVerify() ?: false
        if (showVerifyCode || SdkSettings.settings.alwaysShowCode) {
            codeLayout?.visibility = View.VISIBLE
        } else {
            codeLayout?.visibility = View.GONE
        }

        // The stored agreement is restored before the listener is bound, so this assignment does
        // not trigger a preference write.
        agreeChecked = PrefsUtils.isAgreementChecked(requireContext())
        agreeCheckBox?.isChecked = agreeChecked

        // When either policy option is enabled, the checkbox is hidden and forced to checked so
        // that onRegisterClick passes its agreement test. agreeChecked and the stored flag are
        // left unchanged.
        if (SdkManager.instance.config.showServicesAndPrivacyPolicy() || SdkManager.instance.config.showLoginServicesAndPrivacyPolicy()) {
            agreeCheckBox?.visibility = View.GONE
            tvUserAgreement?.visibility = View.GONE
            agreeCheckBox?.isChecked = true
        } else {
            ViewUtils.setAgreementText(requireActivity(), tvUserAgreement)
        }

        loginForm = LoginForm(requireActivity(), parentView).apply {
            // The secondary button sends the email code and the primary button submits
            // registration.
            setSecondaryClickListener { view: View -> onSendCodeClick(view) }
            setPrimaryClickListener { view: View -> onRegisterClick(view) }
        }

        val openReferralCode = SessionDataManager.instance.getInitData().getProductConfig()?.getRegInvite()?.isOpen() ?: false
        if (openReferralCode) {
            referralCodeLayout?.visibility = View.VISIBLE
        } else {
            referralCodeLayout?.visibility = View.GONE
        }
    }

    private fun bindListeners() {
        parentView.findViewById<View>(R.id.ib_exit)?.setOnClickListener { view: View -> onBackClick(view) }
        agreeCheckBox?.setOnCheckedChangeListener { button, checked -> onAgreeChanged(button, checked) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSendEmailCodeResult(event: ActionEvent) {
        Log.d("QGRegisterFragment", "onSendEmailCodeResult: " + event.action)
        val action = event.action
        // A success action starts the form countdown with 60, a failure action resets the
        // send-code button, and any other action is only logged.
        if ("send_code.success" == action) {
            loginForm?.startCountdown(60)
        } else if ("send_code.failed" == action) {
            loginForm?.resetSendCodeButton()
        }
    }

    /**
     * Lets the host turn input clearing back on for the next onStart.
     */
    fun setFirstStart(value: Boolean) {
        firstStart = value
    }

    companion object {
        fun newInstance(): RegisterFragment {
            return RegisterFragment()
        }
    }
}
