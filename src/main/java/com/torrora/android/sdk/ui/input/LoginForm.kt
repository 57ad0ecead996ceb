/*
 * Wraps an email, password and verification-code login view: its child views are looked up once
 * when the object is built, and the init block then attaches text watchers and click handlers to
 * whichever of them exist. Each edit updates that field's clear and eye icons and re-runs
 * checkFormValid, while the submit and send-code buttons forward clicks to listeners the caller
 * sets, with no click handled until one is set. Callers read validEmail, validCode and
 * validPassword, each of which shows a toast and yields "" on failure. The send-code button runs a
 * countdown that resetSendCodeButton or onStop cancels.
 */
package com.torrora.android.sdk.ui.input

import android.app.Activity
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.common.FormValidator
import com.torrora.android.sdk.common.ToastHelper
import java.lang.ref.WeakReference

/**
 * The root view may lack any of the looked-up ids; each such view is then null, and the features
 * tied to it are skipped through safe calls.
 */
class LoginForm(private val activity: Activity?, private val rootView: View) {
    private var primaryClickListener: View.OnClickListener? = null
    private var secondaryClickListener: View.OnClickListener? = null
    private var countDownTimer: CountDownTimer? = null

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so these lookups,
     * activityRef and keepEyeIconPinned are all set before init calls setupListeners.
     */
    private val emailLayout: LinearLayout? = rootView.findViewById(R.id.ll_email)
    private val codeLayout: LinearLayout? = rootView.findViewById(R.id.ll_code)
    private val passwordLayout: LinearLayout? = rootView.findViewById(R.id.ll_password)

    // 通过视图获取控件
    val emailInput: EditText? = rootView.findViewById(R.id.et_email)
    private val passwordInput: EditText? = rootView.findViewById(R.id.et_password)
    private val codeInput: EditText? = rootView.findViewById(R.id.et_code)
    private val emailClearIcon: ImageView? = rootView.findViewById(R.id.iv_email_clear)
    private val passwordClearIcon: ImageView? = rootView.findViewById(R.id.iv_password_clear)
    private val passwordEyeIcon: ImageView? = rootView.findViewById(R.id.iv_password_eye)
    private val submitButton: Button? = rootView.findViewById(R.id.btn_submit)
    private val sendCodeButton: Button? = rootView.findViewById(R.id.btn_send_code)

    // WeakReference 持有 Activity 引用
    private val activityRef = WeakReference(activity)
    // 逻辑控制变量
    private var keepEyeIconPinned = false

    init {
        setupListeners()
    }

    /**
     * 设置输入框与按钮的监听：有输入时显示清空图标和眼睛图标，无输入时隐藏
     */
    private fun setupListeners() {
        // ================= 邮箱逻辑 =================
        // 邮箱输入过滤与长度限制
        emailInput?.filters = arrayOf(EditFilters.create(), InputFilter.LengthFilter(50))
        emailInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Any character, including a space, counts as input and shows the clear icon.
                if ("" != emailInput?.text.toString()) {
                    emailClearIcon?.visibility = View.VISIBLE
                } else {
                    emailClearIcon?.visibility = View.GONE
                }
                checkFormValid()
            }
        })

        // 点击邮箱输入框不做处理
        emailInput?.setOnClickListener { }

        // 邮箱清空按钮点击事件
        emailClearIcon?.setOnClickListener { emailInput?.setText("") }

        // ================= 密码逻辑 =================
        // 密码输入过滤与长度限制
        passwordInput?.filters = arrayOf(EditFilters.create(), InputFilter.LengthFilter(20))
        passwordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // 兜底：移除残留的中文字符
                if (s.isNotEmpty()) {
                    var i = 0
                    // The length is read on each pass, as a deletion shortens the text
                    while (i < s.length) {
                        // The index moves on only when nothing was deleted, so a run of matching
                        // characters is removed in full. For example, with "a中文b", index 1 is
                        // deleted twice, leaving "ab".
                        val next = i + 1
                        if (s[i] in '\u4E00'..'\u9FFF') {
                            // Editing the Editable inside afterTextChanged makes Android call
                            // afterTextChanged again, so a nested pass runs on the shortened text
                            // before this loop resumes.
                            s.delete(i, next)
                        } else {
                            i = next
                        }
                    }
                }
                if ("" != passwordInput?.text.toString()) {
                    // While keepEyeIconPinned is set, typing leaves the eye icon's visibility as
                    // it is, and only the clear icon follows the text.
                    if (!keepEyeIconPinned) passwordEyeIcon?.visibility = View.VISIBLE
                    passwordClearIcon?.visibility = View.VISIBLE
                } else {
                    if (!keepEyeIconPinned) passwordEyeIcon?.visibility = View.GONE
                    passwordClearIcon?.visibility = View.GONE
                }
                checkFormValid()
            }
        })

        // 密码可见/不可见切换
        passwordEyeIcon?.setOnClickListener {
            // This compares by identity against the shared instance, so any other method,
            // including the default password masking, counts as hidden and the first tap reveals
            // the text.
            if (passwordInput?.transformationMethod !== HideReturnsTransformationMethod.getInstance()) {
                passwordInput?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                // Both branches move the cursor to the end of the text after the display method
                // changes.
                passwordInput?.text?.let { passwordInput.setSelection(it.length) }
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_open)
            } else {
                passwordInput?.setTransformationMethod(PasswordTransformationMethod.getInstance())
                passwordInput?.text?.let { passwordInput.setSelection(it.length) }
                passwordEyeIcon?.setImageResource(R.drawable.hw_eye_close)
            }
        }

        // 密码清空按钮点击事件
        passwordClearIcon?.setOnClickListener { passwordInput?.setText("") }

        // ================= 验证码逻辑 =================
        codeInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The code field has no filters or icons, so its watcher only re-checks the form.
                checkFormValid()
            }
        })

        // ================= 按钮点击 =================
        // 提交按钮
        submitButton?.setOnClickListener { v ->
            primaryClickListener?.onClick(v)
        }

        // 发送验证码按钮
        sendCodeButton?.setOnClickListener { v ->
            // 如果有邮箱输入框，需要检查邮箱格式
            if (emailInput == null || FormValidator.Rules.isValidEmail(validEmail)) {
                secondaryClickListener?.onClick(v)
            }
        }
    }

    val validEmail: String
        /**
         * 获取校验通过的邮箱
         * @return 邮箱地址，失败返回 ""
         */
        get() {
            // When there is no email view, the text is null and toString() gives the string
            // "null", which is then validated.
            val email = emailInput?.text.toString()
            if (!FormValidator.Rules.isValidEmail(email)) {
                ToastHelper.instance
                    .showToast(activityRef.get(), getResString(R.string.hw_error_email_invalid))
                return ""
            }
            return email
        }

    val validCode: String
        /**
         * 获取校验通过的验证码
         * @return 验证码，失败返回 ""
         */
        get() {
            // An absent code view and a non-empty but rejected code both give the invalid-code
            // message. Only an existing but empty field gives the empty-code message.
            if (codeInput == null || !FormValidator.Rules.isValidCode(codeInput.text.toString())) {
                val resId =
                    if (codeInput != null && codeInput.text.toString().length == 0) R.string.hw_error_code_empty else R.string.hw_error_code_invalid
                ToastHelper.instance.showToast(activityRef.get(), getResString(resId))
                return ""
            }
            return codeInput.text.toString()
        }

    /**
     * 发送验证码按钮点击监听
     */
    fun setSecondaryClickListener(listener: View.OnClickListener?) {
        this.secondaryClickListener = listener
    }

    /**
     * 发送验证码按钮点击监听
     */
    fun getSecondaryClickListener(): View.OnClickListener? = secondaryClickListener

    /**
     * 提交按钮点击监听
     */
    fun setPrimaryClickListener(listener: View.OnClickListener?) {
        this.primaryClickListener = listener
    }

    /**
     * 提交按钮点击监听
     */
    fun getPrimaryClickListener(): View.OnClickListener? = primaryClickListener

    val validPassword: String
        /**
         * 获取校验通过的密码
         * @return 密码，失败返回 ""
         */
        get() {
            // As with validEmail, an absent password view makes the checked string "null". Every
            // read validates and may show a toast.
            val pwd = passwordInput?.text.toString()
            if (!FormValidator.Rules.isValidPassword(pwd)) {
                ToastHelper.instance
                    .showToast(activityRef.get(), getResString(R.string.hw_error_password_invalid))
                return ""
            }
            return pwd
        }

    /**
     * 检查表单各项是否有效
     */
    private fun checkFormValid(): Boolean {
        // An input that is absent counts as valid, so a form that only has some of the fields is
        // judged on those fields alone.
        val emailValid =
            if (emailInput == null) true else FormValidator.Rules.isValidEmail(emailInput.text.toString())
        val pwdValid =
            if (passwordInput == null) true else FormValidator.Rules.isValidPassword(passwordInput.text.toString())

        var codeValid = true
        if (codeInput != null) {
            // 如果 CodeLayout 不存在或未隐藏，则验证码必须有效
            if (codeLayout == null || codeLayout.visibility != View.GONE) {
                codeValid = FormValidator.Rules.isValidCode(codeInput.text.toString())
            }
        }

        return emailValid && pwdValid && codeValid
    }

    /**
     * 清空输入框
     */
    fun clearInputs() {
        // Each setText fires that field's watcher, so the icons are hidden and checkFormValid runs
        // once per cleared field.
        passwordInput?.setText("")
        emailInput?.setText("")
        codeInput?.setText("")
    }

    /**
     * 发送验证码按钮倒计时
     */
    fun startCountdown(seconds: Int) {
        sendCodeButton?.setEnabled(false)
        // The 1000L makes the multiplication Long, so a large seconds value cannot overflow Int. A
        // value of 0 finishes at once and re-enables the button.
        countDownTimer = object : CountDownTimer((seconds * 1000L), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the remaining time. For example, 59,400 ms shows as
                // "59s".
                sendCodeButton?.text = (millisUntilFinished / 1000).toString() + "s"
            }

            override fun onFinish() {
                sendCodeButton?.setText(getResString(R.string.hw_msg_email_code))
                sendCodeButton?.setEnabled(true)
            }
        }.start()
    }

    /**
     * 恢复按钮状态
     */
    fun resetSendCodeButton() {
        // Cancelling stops any later onTick or onFinish from overwriting the label set below. The
        // label and enabled state are then restored here, because onFinish will not run.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
            countDownTimer = null
        }
        sendCodeButton?.setText(getResString(R.string.hw_msg_email_code))
        sendCodeButton?.setEnabled(true)
    }


    /**
     * The email as typed, unchecked (the server answers for it).
     */
    fun getAccount(): String? = emailInput?.text?.toString()

    /**
     * The password as typed, unchecked.
     */
    fun getPassword(): String? = passwordInput?.text?.toString()

    /**
     * The views are looked up when the form is built; nothing is left to do.
     */
    fun initView() {}

    /**
     * The listeners are set when the form is built; nothing is left to do.
     */
    fun initListener() {}

    /**
     * Stops a running send-code countdown and restores its button.
     */
    fun onStop() {
        // This does nothing to the inputs. Only the countdown and the button are reset.
        resetSendCodeButton()
    }

    private fun getResString(resId: Int): String {
        // Strings are resolved through the context held by SdkManager, so this does not depend on
        // activity or activityRef.
        return SdkManager.getInstance().getContext().getResources().getString(resId)
    }
}
