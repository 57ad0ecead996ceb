/*
 * Second, guarded step of account deletion: the user must type an exact confirmation text before
 * the yes button is enabled, and pressing it calls the AccountPresenter's trashAll when
 * isFullAccount is true, otherwise trash. A waiting dialog covers the request until the presenter
 * answers through the AccountView callbacks onTrashSuccess or onTrashFail, and both of them close
 * it. Cancel, success and failure all end by calling listener.onSuccess, so the host cannot tell
 * these outcomes apart from the listener alone.
 */
package com.torrora.android.sdk.account.trash

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.common.ToastHelper
import com.torrora.android.sdk.mvp.MvpFragment
import com.torrora.android.sdk.mvp.account.AccountPresenter
import com.torrora.android.sdk.mvp.account.AccountPresenter.AccountView

/**
 * isFullAccount picks both the presenter call and the success toast text, and listener is the only
 * way results leave this fragment.
 */
class TrashAccountConfirmFragment(
    private val isFullAccount: Boolean,
    val listener: ResultListener
): MvpFragment<AccountView, AccountPresenter>(), AccountView {

    companion object

    interface ResultListener {
        fun onSuccess()
    }

    override fun getLayoutId(): Int {
        return R.layout.qg_fragment_trash_account_confirm
    }

    private fun onYesClick(view: View) {
        // The dialog goes up before the request and stays up while the presenter works, because
        // only the two result callbacks dismiss it.
        showWaitingDialog()
        Log.d("QGTrashAccountConfirm", "请求cUserTrash接口")
        if (isFullAccount) {
            presenter.trashAll()
        } else {
            presenter.trash()
        }
    }

    private fun onCancelClick(view: View) {
        listener.onSuccess()
    }

    override fun initView(view: View) {
        Log.d("QGTrashAccountConfirm", "initView")
        val button = view.findViewById<Button>(R.id.hw_btn_destroy_account_yes)
        button?.setOnClickListener(::onYesClick)

        val btnNo = view.findViewById<Button>(R.id.hw_btn_destroy_account_mo)
        btnNo?.setOnClickListener(::onCancelClick)

        val input = view.findViewById<EditText>(R.id.et_input)
        // The confirm button is only enabled while the input matches the confirmation text
        input?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The match is exact and case-sensitive against the localized string, so a null
            // Editable or any extra character, such as a trailing space, leaves the button
            // disabled.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.toString() == getString(R.string.hw_account_trash_content_confirm_input)) {
                        view.findViewById<Button?>(R.id.hw_btn_destroy_account_yes)?.isEnabled = true
                    } else {
                        view.findViewById<Button?>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                    }
                } else {
                    view.findViewById<Button?>(R.id.hw_btn_destroy_account_yes)?.isEnabled = false
                }
            }
        })
    }

    override fun onPrepare() {

    }

    override fun onTrashSuccess() {
        dismissWaitingDialog()
        val activity = this.activity
        // The fragment may already be detached when the presenter answers; the toast and the
        // reopening of the user center are then skipped, but the listener still fires.
        if (activity != null) {
            if (isFullAccount) {
                ToastHelper.instance.showToast(activity, getString(R.string.hw_account_trash_success_content_2))
            } else {
                ToastHelper.instance.showToast(activity, getString(R.string.hw_account_trash_success_content_1))
            }
            SdkManager.getInstance().openUserCenter(activity)
        }
        listener.onSuccess()
    }

    override fun onTrashFail(msg: String) {
        Log.d("QGTrashAccountConfirm", "trashAccountFail $msg")
        dismissWaitingDialog()
        listener.onSuccess()
    }

    override fun createPresenter(): AccountPresenter {
        return AccountPresenter(this)
    }
}
