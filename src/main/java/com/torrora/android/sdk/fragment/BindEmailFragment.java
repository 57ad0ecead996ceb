/*
 * Shows a form for binding an email address. After inflation it wires the back key, an exit
 * button, a submit button and a resend button, and starts a 60-second resend countdown at once.
 * Submitting reads a code and a password from the CodeInputView helper and passes them to the
 * BindEmailCallback together with the stored account, but only when both are non-empty.
 * setCallback must be called before any listener fires, because each listener dereferences the
 * callback without a null check.
 */
package com.torrora.android.sdk.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.ui.input.CodeInputView;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.login.BindEmailCallback;

public class BindEmailFragment extends BaseFragment {

    private View rootView = null;
    private CodeInputView formHelper = null;
    private TextView submitButton = null;
    private TextView resendButton = null;

    /**
     * Passed to every callback call, and stays empty if setAccount is never called.
     */
    private String account = "";

    private BindEmailCallback callback = null;

    /**
     * Kept so the back key, the exit button and onDestroy can cancel the running countdown. Each
     * new countdown replaces this reference.
     */
    private CountDownTimer countDownTimer = null;

    @Override
    public boolean onBackPressed() { return false; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hw_fragment_bindemail_bind, container, false);

        bindViews();
        setupListeners();
        // The helper is created after the listeners are attached. This works because it is only
        // read inside click handlers, which run later.
        formHelper = new CodeInputView(getActivity(), rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops later onTick and onFinish calls, so they do not touch the button or
        // call getActivity after the fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        formHelper.onKeyboardShown();
    }

    private void bindViews() {
        submitButton = rootView.findViewById(R.id.tv_submit);
        resendButton = rootView.findViewById(R.id.tv_code_resend);
    }

    /**
     * With 60 seconds the timer lasts 60000 ms. A tick with 59400 ms left shows 59400 / 1000 = 59,
     * that is "59s".
     */
    private void startResendCountdown(long seconds) {
        resendButton.setEnabled(false);
        resendButton.setBackgroundResource(R.drawable.hw_button_send_bg_unclickable);

        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendButton.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                resendButton.setText(getActivity().getString(R.string.hw_inputBox_resendCode));
                resendButton.setEnabled(true);
                resendButton.setBackgroundResource(R.drawable.hw_button_send_bg_selector);
            }
        };
        countDownTimer.start();
    }

    private void setupListeners() {
        // The root view must be focusable and focused to receive key events; otherwise the
        // back-key listener below is never called.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is consumed, so the callback fires once per
                // press. Other keys and actions return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        callback.onCancel();
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        return true;
                    }
                }
                return false;
            }
        });


        View btnBack = rootView.findViewById(R.id.ib_exit);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onCancel();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = formHelper.getCode();

                String password = formHelper.getPassword();

                boolean codeEmpty = "".equals(code);
                boolean passwordEmpty = "".equals(password);
                if (!codeEmpty && !passwordEmpty) {
                    callback.onSubmit(account, code, password);
                }
            }
        });

        startResendCountdown(60);
        // A disabled view gets no clicks, so a new countdown can only start after the previous
        // timer has finished.
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSendCode(account, 2);
                startResendCountdown(60);
            }
        });
    }

    public void setCallback(BindEmailCallback callback) {
        this.callback = callback;
    }

    public void setAccount(String account) {
        this.account = account;
    }

}
