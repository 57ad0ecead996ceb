/*
 * Makes a tappable, non-underlined span that opens either the service agreement or the privacy
 * policy, as chosen by the type given at construction. On click it reads the matching address from
 * SessionDataManager and opens it in HWWebViewActivity. An address that begins with "http" is
 * loaded as a page, and any other address is opened as content. An empty address goes to
 * LoginApi.handleEmptyAgreementUrl instead. The colour is a resource id that is resolved at draw
 * time through the SDK context.
 */
package com.torrora.android.sdk.agreement

import android.app.Activity
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View

import androidx.core.content.ContextCompat

import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.activity.HWWebViewActivity
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.login.LoginApi

import java.lang.ref.WeakReference

class AgreementSpan : ClickableSpan {

    companion object {
        const val TYPE_SERVICE = 1
        const val TYPE_POLICY = 2
    }

    /**
     * Held weakly so the span does not keep the activity alive; once the activity is collected, a
     * click opens nothing.
     */
    private val activityRef: WeakReference<Activity>
    private val agreementType: Int
    /**
     * A colour resource id, not a colour value; updateDrawState resolves it with
     * ContextCompat.getColor.
     */
    private var textColor = R.color.qg_agreement_service_and_policy_color

    constructor(activity: Activity, type: Int) {
        activityRef = WeakReference(activity)
        agreementType = type
    }

    /**
     * color must be a colour resource id, because it replaces the default resource and is resolved
     * the same way.
     */
    constructor(activity: Activity, type: Int, color: Int) {
        activityRef = WeakReference(activity)
        agreementType = type
        textColor = color
    }

    fun getTextColor() = textColor

    /**
     * Only an empty address reaches the handler at the end; a collected activity and a type other
     * than TYPE_SERVICE or TYPE_POLICY both return without any action.
     */
    override fun onClick(widget: View) {
        when (agreementType) {
            TYPE_SERVICE -> {
                SessionDataManager.let { sessionDataManager ->
                    if (!TextUtils.isEmpty(sessionDataManager.getServiceAgreementUrl())) {
                        activityRef.get()?.let {
                            // Web addresses are loaded as URLs, anything else is handed over as content
                            if (sessionDataManager.getServiceAgreementUrl().startsWith("http", false)) {
                                HWWebViewActivity.start(
                                    it,
                                    it.getString(R.string.qg_agreement_service),
                                    sessionDataManager.getServiceAgreementUrl()
                                )
                            } else {
                                HWWebViewActivity.openContent(
                                    it,
                                    it.getString(R.string.qg_agreement_service),
                                    sessionDataManager.getServiceAgreementUrl()
                                )
                            }
                        } ?: return
                        // Returning here skips the empty-address handler below; the policy branch
                        // does the same.
                        return
                    }
                }
            }
            TYPE_POLICY -> {
                SessionDataManager.let { sessionDataManager ->
                    if (!TextUtils.isEmpty(sessionDataManager.privacyPolicyUrl)) {
                        activityRef.get()?.let {
                            if (sessionDataManager.privacyPolicyUrl.startsWith("http", false)) {
                                HWWebViewActivity.start(
                                    it,
                                    it.getString(R.string.qg_agreement_policy),
                                    sessionDataManager.privacyPolicyUrl
                                )
                            } else {
                                HWWebViewActivity.openContent(
                                    it,
                                    it.getString(R.string.qg_agreement_policy),
                                    sessionDataManager.privacyPolicyUrl
                                )
                            }
                        } ?: return
                        return
                    }
                }
            }
            else -> return
        }

        // The agreement address is empty
        LoginApi.handleEmptyAgreementUrl()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // If the SDK context is null, the paint keeps the link colour that super applied.
        SdkManager.getInstance().getContext()?.let {
            ds.color = ContextCompat.getColor(it, getTextColor())
        }
        // Set after super, which turns underlining on, so the link stands out by colour alone.
        ds.isUnderlineText = false
    }

}
