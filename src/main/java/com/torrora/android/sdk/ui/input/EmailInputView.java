/*
 * Binds to an email field, its clear icon and an optional submit button in a supplied root view,
 * and enables submit once the email reaches 6 characters. When the same layout also holds code and
 * password fields, their lengths join the rule, matching the code form. getEmail validates through
 * FormValidator, toasting an error and switching the input box background on failure. The
 * constructor finds views before attaching listeners, which depend on them.
 */
package com.torrora.android.sdk.ui.input;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrora.android.sdk.common.FormValidator;
import com.torrora.android.sdk.common.ToastHelper;
import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

public class EmailInputView {

    private WeakReference<Activity> activityRef;
    private View rootView = null;

    private View decorView = null;
    private LinearLayout emailLayout = null;
    private EditText emailEdit = null;
    private ImageView clearButton = null;
    private TextView submitButton = null;
    private EditText passwordEdit = null;
    private EditText codeEdit = null;

    public EmailInputView(Activity activity, View rootView) {
        this.activityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        findViews();
        setupListeners();
    }

    /**
     * Only ll_email, et_email and iv_email_clear are required here; the submit, code and password
     * views may be missing and are null-checked where used.
     */
    private void findViews() {
        decorView = this.activityRef.get().getWindow().getDecorView();
        emailLayout = rootView.findViewById(R.id.ll_email);
        emailEdit = rootView.findViewById(R.id.et_email);
        clearButton = rootView.findViewById(R.id.iv_email_clear);
        submitButton = rootView.findViewById(R.id.tv_submit);
        if (submitButton != null) {
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        codeEdit = rootView.findViewById(R.id.et_code);
        passwordEdit = rootView.findViewById(R.id.et_password);
        if (passwordEdit != null) {
            passwordEdit.setTypeface(Typeface.DEFAULT);
        }
    }

    private void setupListeners() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                // visible frame grew by more than 150px: the soft keyboard was hidden
                if (lastHeight != 0 && lastHeight <= height + 150) {
                    // Example: a pass at height 1100 after one at 1900 records 1100 only; the next
                    // pass back at 1900 satisfies both tests and calls onKeyboardHidden.
                    if (lastHeight + 150 < height) {
                        onKeyboardHidden();
                    }
                }
                // Stored on every pass, so each comparison uses the previous layout height.
                lastHeight = height;
            }
        });

        // Email text is filtered by EditFilters.create() and cut to 50 characters.
        emailEdit.setFilters(new InputFilter[]{EditFilters.create(), new InputFilter.LengthFilter(50)});
        emailEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // The clear icon is visible whenever the email field holds any text.
                if (!"".equals(emailEdit.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

                if (submitButton != null) {
                    if (et.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        // Both code and password fields must exist for this extra check, and if
                        // either is absent only the email length counts; for example a 6-character
                        // email with a 4-character code leaves submit disabled.
                        if (codeEdit != null && passwordEdit != null) {
                            if (codeEdit.getText().length() < 6 || passwordEdit.getText().length() < 6) {
                                submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                                submitButton.setClickable(false);
                            }
                        }
                    } else {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
                        submitButton.setClickable(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText fires the watcher above, hiding this icon and disabling submit.
                emailEdit.setText("");
            }
        });
    }

    /**
     * Calls ToastHelper directly because this class has no showError; a valid result restores the
     * normal background after an earlier error.
     */
    private boolean validateEmail() {
        String val = emailEdit.getText().toString();
        boolean result = FormValidator.Rules.isValidEmail(val);
        if (!result) {
            String error = "";
            if (TextUtils.isEmpty(val)) {
                error = getResString(R.string.hw_error_email_empty);
            } else {
                error = getResString(R.string.hw_error_email_invalid);
            }
            ToastHelper.instance.showToast(activityRef.get(), error);

            emailLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            emailLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return result;
    }

    /**
     * An empty string means validation failed; each call may show a toast.
     */
    public String getEmail() {
        boolean isValid = validateEmail();
        if (isValid) {
            return emailEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Only the email field is cleared; code and password fields on the same layout keep their
     * text.
     */
    public void clear() {
        if (emailEdit != null) {
            emailEdit.setText("");
        }
    }

    private String getResString(int resId) {
        return this.activityRef.get().getResources().getString(resId);
    }

    private void onKeyboardHidden() {

    }
}
