/*
 * Builds the SDK login screen: it inflates the layout, shows or hides each sign-in option based on
 * the InitData flags and SdkSettings, and wires every button to a handler. Each third-party
 * provider helper is created lazily on first use, and all of them share one loginCallback that
 * forwards success, error and cancel to listener. Activity results are passed to every enabled
 * helper, and every sign-in entry point first checks the terms-agreement checkbox. onCreateView
 * must run initViews before setupClickListeners and setupAgreement, because both read the view
 * fields that initViews assigns.
 */
package com.torrora.android.sdk.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.torrora.android.sdk.R
import com.torrora.android.sdk.SdkManager
import com.torrora.android.sdk.analytics.EventTracker
import com.torrora.android.sdk.base.SafeClickListener
import com.torrora.android.sdk.common.PrefsUtils
import com.torrora.android.sdk.common.ToastHelper
import com.torrora.android.sdk.common.ViewUtils
import com.torrora.android.sdk.config.SdkSettings
import com.torrora.android.sdk.config.SessionDataManager
import com.torrora.android.sdk.event.ActionEvent
import com.torrora.android.sdk.http.bean.InitData
import com.torrora.android.sdk.thirdlogin.AppleLogin
import com.torrora.android.sdk.thirdlogin.BindHelper
import com.torrora.android.sdk.thirdlogin.LineLogin
import com.torrora.android.sdk.thirdlogin.LoginCallback
import com.torrora.android.sdk.thirdlogin.LoginHelper
import com.torrora.android.sdk.thirdlogin.NaverLogin
import com.torrora.android.sdk.thirdlogin.PlayGamesLogin
import com.torrora.android.sdk.thirdlogin.QooLoginManager
import com.torrora.android.sdk.thirdlogin.TapTapLogin
import com.torrora.android.sdk.thirdlogin.TwitterLogin
import com.torrora.android.sdk.thirdlogin.VkLogin
import com.torrora.android.sdk.ui.form.EmailLoginForm

/**
 * Acts as the login dialog content and is also the shared View.OnClickListener for the Facebook,
 * Google and guest views; the other buttons get their own method references.
 */
class LoginFragment : BaseLoginDialog(), View.OnClickListener {
    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentView: View

    /**
     * The view fields are nullable because findViewById returns null when the layout lacks an id,
     * and every use goes through a safe call, so a missing view is skipped instead of crashing.
     */
    private var clauseView: TextView? = null
    private var agreeCheckBox: CheckBox? = null
    private var agreementLayout: LinearLayout? = null
    private var logoView: ImageView? = null
    private var titleView: TextView? = null
    private var forgotView: TextView? = null
    private var registerView: TextView? = null
    private var loginButton: TextView? = null
    private var facebookButton: ImageButton? = null
    private var naverButton: ImageButton? = null
    private var twitterButton: ImageButton? = null
    private var lineButton: ImageButton? = null
    private var vkButton: ImageButton? = null
    private var appleButton: ImageButton? = null
    private var playGameButton: ImageButton? = null
    private var tapTapButton: ImageButton? = null
    private var qooButton: ImageButton? = null
    private var googleButton: ImageButton? = null
    private var guestButton: ImageButton? = null
    private var googleLoginLayout: LinearLayout? = null
    private var fbLoginLayout: LinearLayout? = null
    private var guestLoginLayout: LinearLayout? = null
    private var fbLoginLayoutNew: LinearLayout? = null
    private var guestAndFbLayout: LinearLayout? = null
    private var emailPasswordLayout: LinearLayout? = null
    private var forgotRegisterLayout: LinearLayout? = null
    private var loginButtonsLayout: LinearLayout? = null
    private var intervalView: TextView? = null

    /**
     * Holds the account and password inputs; onLoginClick reads them and onStop forwards to it.
     */
    private var emailForm: EmailLoginForm? = null

    /**
     * Each helper is built only when its getter below is first read, so requireActivity runs at
     * that moment and throws if the fragment is no longer attached.
     */
    private val facebookHelperLazy: Lazy<LoginHelper> = lazy {
        LoginHelper().apply { setCallback(loginCallback) }
    }
    private val googleHelperLazy: Lazy<BindHelper> = lazy {
        // Unlike the Facebook and Apple helpers, which only receive the callback, this one and the
        // Naver, Twitter, Line and VK helpers also receive the host activity in setup.
        BindHelper().apply { setup(requireActivity(), loginCallback) }
    }
    private val playGamesHelperLazy: Lazy<PlayGamesLogin> = lazy {
        PlayGamesLogin(requireActivity()).apply { setCallback(loginCallback) }
    }
    private val naverHelperLazy: Lazy<NaverLogin> = lazy {
        NaverLogin().apply { setup(requireActivity(), loginCallback) }
    }
    private val twitterHelperLazy: Lazy<TwitterLogin> = lazy {
        TwitterLogin().apply { setup(requireActivity(), loginCallback) }
    }
    private val lineHelperLazy: Lazy<LineLogin> = lazy {
        LineLogin().apply { setup(requireActivity(), loginCallback) }
    }
    private val vkHelperLazy: Lazy<VkLogin> = lazy {
        VkLogin().apply { setup(requireActivity(), loginCallback) }
    }
    private val tapTapHelperLazy: Lazy<TapTapLogin> = lazy {
        // TapTapLogin is an object, not a constructed instance, so every fragment configures the
        // same shared instance, and the last setup call decides which callback it uses. onDestroy
        // lets go of this fragment's callback.
        TapTapLogin.apply { setup(requireActivity(), loginCallback) }
    }
    private val appleHelperLazy: Lazy<AppleLogin> = lazy {
        AppleLogin().apply { setCallback(loginCallback) }
    }

    /**
     * Runs once per fragment instance, so the page-show event is not sent again when only the view
     * is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventTracker.onLoginPageShow()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.d("QGLoginFragment", "onCreateView")
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        parentView = inflater.inflate(R.layout.hw_fragment_login, container, false)
        // Order matters: setupClickListeners and setupAgreement act on the fields that initViews
        // fills.
        initViews(parentView)
        setupClickListeners()
        setupAgreement()
        return parentView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each branch uses the same flag that shows that provider's button, and reading a helper
        // here builds it through its lazy even if the user never tapped it; Naver, Apple, TapTap
        // and Qoo are not given results here.
        if (InitData.showGoogleLogin) {
            googleHelper.onActivityResult(requestCode, resultCode, data)
            // Closes the waiting dialog that the Google branch of onClick opens before starting
            // login.
            dismissWaitingDialog()
        }
        if (InitData.showFBLogin) {
            facebookHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showTwitterLogin) {
            twitterHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showLineLogin) {
            lineHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showVKLogin) {
            vkHelper.onActivityResult(requestCode, resultCode, data)
        }
        if (InitData.showPlayGameLogin) {
            playGamesHelper.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Always returns true; it sends the close event, clears the session data and asks listener to
     * close the login UI.
     */
    override fun onBackPressed(): Boolean {
        EventTracker.onLoginPageClose()
        SessionDataManager.clearSession()
        listener?.closeLogin()
        return true
    }

    /**
     * EventBus delivers this on the main thread, which is required because the handler changes a
     * view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ActionEvent) {
        if ("action.login_failed" == event.action) {
            // Re-enables the button that onLoginClick made unclickable while an email login was in
            // flight.
            this.loginButton?.isClickable = true
        }
    }

    override fun onClick(view: View) {
        // The agreement check runs before the id is read, so an unchecked box shows the hint and
        // blocks guest login as well as the social providers.
        if (blockedByAgreement()) return

        when (view.id) {
            R.id.ib_facebook, R.id.ll_fb_login_new, R.id.ll_fb_login -> {
                EventTracker.onFacebookLoginClick()
                facebookHelper.login(activity)
            }
            // Both the small icon and the large row start the same Google flow.
            R.id.ib_google, R.id.ll_google_login -> {
                EventTracker.onGoogleLoginClick()
                showWaitingDialog("")
                googleHelper.login(activity)
            }
            R.id.ll_guest_login_new, R.id.ib_guest -> {
                listener.loginAsGuest()
            }
        }
    }

    private fun initViews(view: View) {
        // initView is called before initListener on the form, matching the order the form is built
        // in.
        emailForm = EmailLoginForm(requireActivity(), view).apply {
            initView()
            initListener()
        }

        logoView = view.findViewById(R.id.iv_login_logo)
        titleView = view.findViewById(R.id.tv_title)
        forgotView = view.findViewById(R.id.tv_forgot)
        registerView = view.findViewById(R.id.tv_register)
        loginButton = view.findViewById(R.id.btn_login)
        facebookButton = view.findViewById(R.id.ib_facebook)
        naverButton = view.findViewById(R.id.ib_naver)
        twitterButton = view.findViewById(R.id.ib_twitter)
        lineButton = view.findViewById(R.id.ib_line)
        vkButton = view.findViewById(R.id.ib_vk)
        appleButton = view.findViewById(R.id.ib_apple)
        playGameButton = view.findViewById(R.id.ib_playgame)
        tapTapButton = view.findViewById(R.id.ib_taptap)
        qooButton = view.findViewById(R.id.ib_qoo)
        googleButton = view.findViewById(R.id.ib_google)
        guestButton = view.findViewById(R.id.ib_guest)
        googleLoginLayout = view.findViewById(R.id.ll_google_login)
        fbLoginLayout = view.findViewById(R.id.ll_fb_login)
        guestLoginLayout = view.findViewById(R.id.ll_guest_login_new)
        guestAndFbLayout = view.findViewById(R.id.ll_guest_and_fb)
        fbLoginLayoutNew = view.findViewById(R.id.ll_fb_login_new)
        intervalView = view.findViewById(R.id.interval_tv)
        emailPasswordLayout = view.findViewById(R.id.email_password_layout)
        forgotRegisterLayout = view.findViewById(R.id.ll_forgot_regist)
        loginButtonsLayout = view.findViewById(R.id.layout_login_ib)
        clauseView = view.findViewById(R.id.tv_clause_content)
        agreeCheckBox = view.findViewById(R.id.cb_agree)
        agreementLayout = view.findViewById(R.id.ll_agreement)
        // The exit button takes the same path as the back key, so the session is cleared and the
        // close event is sent either way.
        view.findViewById<View>(R.id.ib_exit)?.setOnClickListener { onBackClick(it) }

        // 设置背景
        val bgResId = resources.getIdentifier("bg_login_hw", "drawable", requireActivity().packageName)
        // getIdentifier looks the drawable up by name in the host app's package and returns 0 when
        // none exists, in which case the background from the layout stays.
        if (bgResId != 0) {
            view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(bgResId)
        }

        // Logo and title are mutually exclusive: exactly one of them is visible, depending on
        // showLoginLogo.
        logoView?.visibility = if (SdkSettings.getInstance().showLoginLogo) View.VISIBLE else View.GONE
        titleView?.visibility = if (SdkSettings.getInstance().showLoginLogo) View.GONE else View.VISIBLE
        googleLoginLayout?.visibility = if (InitData.showGoogleLogin) View.VISIBLE else View.GONE
        guestButton?.visibility = if (InitData.showGuestLogin) View.VISIBLE else View.GONE
        twitterButton?.visibility = if (InitData.showTwitterLogin) View.VISIBLE else View.GONE
        facebookButton?.visibility = if (InitData.showFBLogin) View.VISIBLE else View.GONE
        naverButton?.visibility = if (InitData.showNaverLogin) View.VISIBLE else View.GONE
        lineButton?.visibility = if (InitData.showLineLogin) View.VISIBLE else View.GONE
        vkButton?.visibility = if (InitData.showVKLogin) View.VISIBLE else View.GONE
        appleButton?.visibility = if (InitData.showAppleLogin) View.VISIBLE else View.GONE
        playGameButton?.visibility = if (InitData.showPlayGameLogin) View.VISIBLE else View.GONE
        tapTapButton?.visibility = if (InitData.showTapTapLogin) View.VISIBLE else View.GONE
        qooButton?.visibility = if (InitData.showQooLogin) View.VISIBLE else View.GONE

        // With email login off, the form, forgot/register row and login button are hidden, and an
        // optional second drawable replaces the background set just above.
        if (!InitData.showEmailLogin) {
            emailPasswordLayout?.visibility = View.GONE
            forgotRegisterLayout?.visibility = View.GONE
            loginButton?.visibility = View.GONE
            val bgAutomaticResId = resources.getIdentifier("bg_automatic_hw", "drawable", requireActivity().packageName)
            if (bgAutomaticResId != 0) {
                view.findViewById<FrameLayout>(R.id.frame_login)?.setBackgroundResource(bgAutomaticResId)
            }
        }

        // The compact landscape layout applies only when email login is shown and SdkSettings does
        // not disable it; in every other case the social rows are arranged by
        // updateSocialVisibility.
        if (ViewUtils.isLandscape(requireContext()) && InitData.showEmailLogin && !SdkSettings.getInstance().disableLandscapeCompact) {
            val loginTypes = SessionDataManager.getInitData().loginTypes ?: emptyList()
            // Example: types ["1","2"] lack "13" and have size 2 > 1, so compact mode applies;
            // ["13","1"] has size 2, not > 2, so it falls through to updateSocialVisibility;
            // ["13","1","2"] has size 3 > 2, so compact mode applies.
            if ((!loginTypes.contains("13") && loginTypes.size > 1) || loginTypes.size > 2) {
                logoView?.visibility = View.GONE
                titleView?.visibility = View.GONE
                // In compact mode Google is shown as the small icon instead of the large row, to
                // save vertical space.
                if (InitData.showGoogleLogin) {
                    googleButton?.visibility = View.VISIBLE
                    googleLoginLayout?.visibility = View.GONE
                }
            } else {
                updateSocialVisibility()
            }
        } else {
            updateSocialVisibility()
        }
    }

    private fun setupClickListeners() {
        googleLoginLayout?.setOnClickListener(this)
        googleButton?.setOnClickListener(this)
        guestButton?.setOnClickListener(this)
        guestLoginLayout?.setOnClickListener(this)
        facebookButton?.setOnClickListener(this)
        fbLoginLayout?.setOnClickListener(this)
        fbLoginLayoutNew?.setOnClickListener(this)
        forgotView?.setOnClickListener(this::onForgotClick)
        registerView?.setOnClickListener(this::onRegisterClick)
        // Only the email login button is wrapped in SafeClickListener; the other buttons get plain
        // method references.
        loginButton?.setOnClickListener(SafeClickListener(this::onLoginClick))
        playGameButton?.setOnClickListener(this::onPlayGameClick)
        naverButton?.setOnClickListener(this::onNaverClick)
        twitterButton?.setOnClickListener(this::onTwitterClick)
        lineButton?.setOnClickListener(this::onLineClick)
        vkButton?.setOnClickListener(this::onVkClick)
        appleButton?.setOnClickListener(this::onAppleClick)
        tapTapButton?.setOnClickListener(this::onTapTapClick)
        qooButton?.setOnClickListener(this::onQooClick)

        // Dims the pressed button until it is released
        val touchListener = View.OnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> v.alpha = 1.0f
                else -> {}
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap after the alpha change.
            false
        }

        // Only the small icon buttons get the dimming effect; the large row layouts keep their
        // normal press feedback.
        googleButton?.setOnTouchListener(touchListener)
        guestButton?.setOnTouchListener(touchListener)
        facebookButton?.setOnTouchListener(touchListener)
        naverButton?.setOnTouchListener(touchListener)
        lineButton?.setOnTouchListener(touchListener)
        twitterButton?.setOnTouchListener(touchListener)
        vkButton?.setOnTouchListener(touchListener)
        appleButton?.setOnTouchListener(touchListener)
        playGameButton?.setOnTouchListener(touchListener)
        tapTapButton?.setOnTouchListener(touchListener)
        qooButton?.setOnTouchListener(touchListener)
    }

    private fun updateSocialVisibility() {
        // When the config asks for it, the large Facebook row replaces the Facebook icon.
        if (InitData.showFBLogin && SdkManager.getInstance().getConfig().showFacebookLargeBtn()) {
            fbLoginLayout?.visibility = View.VISIBLE
            facebookButton?.visibility = View.GONE
        }

        // If the large Facebook row is visible, the combined guest and Facebook row is left as the
        // layout defines it.
        if (fbLoginLayout?.visibility == View.VISIBLE) return

        val loginTypes = SessionDataManager.getInitData().loginTypes
        val loginTypesSize = loginTypes.size
        val showFBLogin = InitData.showFBLogin
        val showGuestLogin = InitData.showGuestLogin
        val containsEmailLogin = loginTypes.contains("13")

        // Hides the combined row when there are more than 3 types, or when neither guest nor
        // Facebook is enabled, except for exactly 4 types that include "13" with both enabled.
        // Example: size 5 hides it; size 4 with "13", guest and Facebook keeps it; size 3 with
        // Facebook on keeps it.
        if ((loginTypesSize > 3 || (!showFBLogin && !showGuestLogin)) && 
            (loginTypesSize != 4 || !containsEmailLogin || !showGuestLogin || !showFBLogin)) {
            guestAndFbLayout?.visibility = View.GONE
            return
        }

        guestAndFbLayout?.visibility = View.VISIBLE
        // Inside the combined row, an enabled option shows as its large item and its small icon is
        // hidden; a disabled option has its large item removed.
        if (InitData.showGuestLogin) {
            guestButton?.visibility = View.GONE
        } else {
            guestLoginLayout?.visibility = View.GONE
        }

        if (InitData.showFBLogin) {
            facebookButton?.visibility = View.GONE
        } else {
            fbLoginLayoutNew?.visibility = View.GONE
        }

        // The divider is shown only when both large items are visible, so it never sits next to a
        // single item.
        if (guestLoginLayout?.visibility == View.VISIBLE && fbLoginLayoutNew?.visibility == View.VISIBLE) {
            intervalView?.visibility = View.VISIBLE
        } else {
            intervalView?.visibility = View.GONE
        }

        // When only Facebook remains, the combined row is swapped for the standalone large
        // Facebook row.
        if (guestLoginLayout?.visibility == View.GONE && fbLoginLayoutNew?.visibility == View.VISIBLE) {
            guestAndFbLayout?.visibility = View.GONE
            fbLoginLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * The view is ignored and onBackPressed's return value is discarded; this only reuses its
     * cleanup.
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onForgotClick(view: View) {
        if (!blockedByAgreement()) listener.showForgotPassword()
    }

    private fun onRegisterClick(view: View) {
        if (!blockedByAgreement()) listener.showRegister()
    }

    /**
     * Both fields must be non-empty; otherwise the method returns silently with no toast, and the
     * button stays clickable.
     */
    private fun onLoginClick(view: View) {
        if (blockedByAgreement()) return
        val username = emailForm?.getAccount()
        val password = emailForm?.getPassword()
        if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
            listener.loginWithEmail(username, password)
            // The button is disabled after submitting, until an "action.login_failed" event
            // re-enables it in onMessageEvent.
            loginButton?.isClickable = false
        }
    }

    private fun onPlayGameClick(view: View) {
        // No activity is passed here because PlayGamesLogin received it in its constructor inside
        // the lazy.
        if (!blockedByAgreement()) playGamesHelper.login()
    }

    private fun onTapTapClick(view: View) {
        // TapTap receives requireActivity, which throws when the fragment is detached, while the
        // other providers get the nullable activity property.
        if (!blockedByAgreement()) tapTapHelper.login(requireActivity())
    }

    private fun onNaverClick(view: View) {
        if (!blockedByAgreement()) naverHelper.login(activity)
    }

    private fun onTwitterClick(view: View) {
        if (!blockedByAgreement()) twitterHelper.login(activity)
    }

    private fun onLineClick(view: View) {
        if (!blockedByAgreement()) lineHelper.login(activity)
    }

    private fun onVkClick(view: View) {
        if (!blockedByAgreement()) vkHelper.login(activity)
    }

    private fun onAppleClick(view: View) {
        Log.d("QGLoginFragment", "appleLogin")
        if (!blockedByAgreement()) appleHelper.login(activity)
    }

    /**
     * Qoo has no cached helper: each tap calls QooLoginManager with the shared callback, after a
     * waiting dialog is shown.
     */
    private fun onQooClick(view: View) {
        if (blockedByAgreement()) return
        showWaitingDialog("")
        QooLoginManager.login(requireActivity(), loginCallback)
    }

    private fun setupAgreement() {
        // LoginApi.init() runs on every view creation, before the agreement state is applied.
        LoginApi.init()
        if (SdkManager.getInstance().getConfig().showLoginServicesAndPrivacyPolicy()) {
            agreementLayout?.visibility = View.VISIBLE
            ViewUtils.setAgreementText(requireActivity(), clauseView)
            // When the policy row is shown, the checkbox restores the choice saved in preferences.
            agreeCheckBox?.isChecked = PrefsUtils.isAgreementChecked(requireContext())
        } else {
            agreementLayout?.visibility = View.GONE
            // When the agreement is hidden, the box is forced checked, so blockedByAgreement never
            // blocks.
            agreeCheckBox?.isChecked = true
        }
        // The listener is attached after the initial isChecked assignment, so that assignment is
        // not written back to preferences; only later user toggles are saved.
        agreeCheckBox?.setOnCheckedChangeListener { _, isChecked ->
            PrefsUtils.setAgreementChecked(requireContext(), isChecked)
        }
    }

    // Returns true (and shows a hint) when the agreement box exists and is unchecked
    private fun blockedByAgreement(): Boolean {
        // A missing checkbox counts as checked, so a layout without one never blocks login.
        val isChecked = agreeCheckBox?.isChecked ?: true
        if (!isChecked) {
            ToastHelper.showToast(activity, getString(R.string.sdk_agreement_content3))
        }
        return !isChecked
    }

    /**
     * One callback object is shared by every provider helper and QooLoginManager. It is
     * initialized during construction, while the lazy blocks that use it run later, so they always
     * see it set.
     */
    private val loginCallback: LoginCallback = object : LoginCallback() {
        override fun onLoginSuccess(
            uid: String,
            userName: String,
            accessToken: String,
            appToken: String,
            openType: String
        ) {
            Log.d("QGLoginFragment", "loginSuccessful $openType")
            // Forwards all five values unchanged to listener; this fragment does no view work on
            // success.
            listener.notifyLoginSuccess(uid, userName, accessToken, appToken, openType)
        }

        override fun onLoginError(message: String) {
            Log.d("QGLoginFragment", "loginError $message")
            listener.notifyLoginError(message)
        }

        override fun onLoginCancel() {
            Log.d("QGLoginFragment", "loginCancel")
            listener.notifyLoginCancel()
        }
    }

    /**
     * Each getter reads its lazy's value, so the first read builds and configures the helper.
     */
    private val facebookHelper: LoginHelper
        get() = facebookHelperLazy.value

    private val googleHelper: BindHelper
        get() = googleHelperLazy.value

    private val playGamesHelper: PlayGamesLogin
        get() = playGamesHelperLazy.value

    private val naverHelper: NaverLogin
        get() = naverHelperLazy.value

    private val twitterHelper: TwitterLogin
        get() = twitterHelperLazy.value

    private val lineHelper: LineLogin
        get() = lineHelperLazy.value

    private val vkHelper: VkLogin
        get() = vkHelperLazy.value

    private val tapTapHelper: TapTapLogin
        get() = tapTapHelperLazy.value

    override fun onStop() {
        Log.d("QGLoginFragment", "onStop")
        // The form is stopped before the fragment's own onStop.
        emailForm?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        // isInitialized avoids forcing the lazy during destruction, which would call
        // requireActivity and set the shared instance up only to release it.
        if (tapTapHelperLazy.isInitialized()) TapTapLogin.release(loginCallback)
        super.onDestroy()
    }

    private val appleHelper: AppleLogin
        get() = appleHelperLazy.value

    companion object
}
