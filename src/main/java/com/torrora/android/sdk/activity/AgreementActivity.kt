/*
 * Shows the agreement screen that must be accepted before login. onCreate inflates the layout,
 * wires the views in initViews and calls LoginApi.init. The agreement sentence is turned into a
 * spannable in which the first and second quoted titles become AgreementSpan links. Two separate
 * TextViews open the service and privacy pages in HWWebViewActivity. Confirming needs every
 * checkbox present in the layout to be ticked, then records consent and opens HWLoginActivity;
 * cancelling ends the whole process.
 */
package com.torrora.android.sdk.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.torrora.android.sdk.R
import com.torrora.android.sdk.agreement.AgreementSpan
import com.torrora.android.sdk.base.BaseActivity
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.HWLoginActivity
import com.torrora.android.sdk.login.LoginApi

/**
 * 用户协议
 */
class AgreementActivity : BaseActivity() {

    /**
     * Either checkbox may be missing from the layout; onConfirmClick treats a null box as already
     * agreed.
     */
    private var cbAgree1: CheckBox? = null
    private var cbAgree2: CheckBox? = null
    private var agreementContent: TextView? = null

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AgreementActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_agreement)
        initViews()
        LoginApi.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The spans built in initViews hold this activity, so clearing the text drops them with
        // the screen.
        agreementContent?.text = null
    }

    fun initViews() {
        cbAgree1 = findViewById(R.id.cb_agree_1)
        cbAgree2 = findViewById(R.id.cb_agree_2)

        // Cancel does not return to the caller; exitApp kills the process.
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this::exitApp)

        findViewById<View>(R.id.btn_confirm).setOnClickListener(this::onConfirmClick)
        val text = getString(R.string.qg_agree_service_and_policy)
        agreementContent = findViewById(R.id.tv_agreement_content)

        val serviceStart: Int
        val serviceEnd: Int
        val policyStart: Int
        val searchFrom: Int
        val closeMark: String
        // Full-width brackets mark the titles. The service title runs from the first 《 to the
        // first 》, and the policy close is searched after the service close. Example "同意《A》和《B》":
        // serviceStart 2, serviceEnd 4, policyStart 6, policyEnd 8.
        if (text.contains("《")) {	//此处检验系统语言本身包含"《》"
            serviceStart = text.indexOf("《")
            serviceEnd = text.indexOf("》")
            policyStart = text.indexOf("《", serviceStart + 1)
            searchFrom = serviceEnd + 1
            closeMark = "》"
        } else {
            serviceStart = text.indexOf("\"")
            serviceEnd = text.indexOf("\"", serviceStart + 1)
            policyStart = text.indexOf("\"", serviceEnd + 1)
            searchFrom = policyStart + 1
            closeMark = "\""
        }
        val policyEnd = text.indexOf(closeMark, searchFrom)
        val ssbAgree = SpannableStringBuilder(text)
        // Links are added only when an opening mark was found. Each span ends at close index + 1,
        // so the closing mark is part of the link.
        if (serviceStart != -1) {
            ssbAgree.setSpan(AgreementSpan(this, AgreementSpan.TYPE_SERVICE), serviceStart, serviceEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ssbAgree.setSpan(AgreementSpan(this, AgreementSpan.TYPE_POLICY), policyStart, policyEnd + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // LinkMovementMethod lets the TextView pass taps to the spans; the transparent highlight
        // removes the tap colouring.
        agreementContent?.movementMethod = LinkMovementMethod.getInstance()
        agreementContent?.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        agreementContent?.text = ssbAgree

        val logo = findViewById<ImageView>(R.id.img_logo)
        if (SdkSettings.getInstance().showLogo) {
            logo?.visibility  = View.VISIBLE
        } else {
            logo?.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_agreement_1)?.setOnClickListener(this::openServiceAgreement)
        findViewById<TextView>(R.id.tv_agreement_2)?.setOnClickListener(this::openPrivacyAgreement)
    }

    private fun openServiceAgreement(view: View) {
        val session = SessionDataManager
        // The session URL is used only when it starts with "http"; otherwise the bundled string
        // resource URL is opened, always with an empty title.
        if(session.getServiceAgreementUrl().startsWith("http")) {
            HWWebViewActivity.start(this, "", session.getServiceAgreementUrl())
        } else {
            HWWebViewActivity.start(this, "", getString(R.string.qg_agreement_1_url))
        }
    }

    private fun openPrivacyAgreement(view: View) {
        val session = SessionDataManager
        if(session.privacyPolicyUrl.startsWith("http")) {
            HWWebViewActivity.start(this, "", session.privacyPolicyUrl)
        } else {
            HWWebViewActivity.start(this, "", getString(R.string.qg_agreement_2_url))
        }
    }

    private fun exitApp(view: View) {
        finish()
        // finish alone would only close this screen; killProcess ends the whole app process.
        Process.killProcess(Process.myPid())
    }

    /**
     * Both boxes must pass. Consent is saved before the login screen starts, and finish keeps Back
     * from returning here.
     */
    private fun onConfirmClick(view: View) {
        if (cbAgree1 == null || cbAgree1?.isChecked == true) {
            if (cbAgree2 == null || cbAgree2?.isChecked == true) {
                PrefsUtils.confirmAgreement(this)
                HWLoginActivity.start(this, false)
                finish()
            } else {
                showAgreeWarning()
            }
        } else {
            showAgreeWarning()
        }
    }

    private fun showAgreeWarning() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.qg_agree_warning_title)
        builder.setMessage(R.string.qg_agree_warning)
        // A null listener means OK only dismisses the dialog; outside touches cannot close it.
        builder.setPositiveButton(R.string.hw_network_dialog_ok, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
