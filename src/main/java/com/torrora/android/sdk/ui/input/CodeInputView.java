/*
 * Binds to a code field, a password field and an optional submit button found in a supplied root
 * view, and keeps submit disabled until code and password both hold at least 6 characters, plus an
 * email field of 6 or more when the layout has one. The constructor finds the views before
 * attaching listeners, so every listener can rely on the view fields being set. The two text
 * watchers apply the same enabling rule and each reads the other field's current text, so an edit
 * to either field re-evaluates the whole form. Callers read values through getCode and
 * getPassword, which validate, toast a message on failure and switch the field's box to an error
 * background.
 */
package com.torrora.android.sdk.ui.input;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

public class CodeInputView {

    /**
     * Held weakly so this object does not keep the activity reachable on its own; findViews,
     * showError and getResString all reach it through get().
     */
    private WeakReference<Activity> activityRef;
    private View rootView = null;

    private View decorView = null;
    private LinearLayout codeLayout = null;
    private EditText codeEdit = null;
    private ImageView codeClearButton = null;
    private LinearLayout passwordLayout = null;
    private EditText passwordEdit = null;
    private ImageView eyeButton = null;
    private TextView submitButton = null;
    private EditText emailEdit = null;

    /**
     * findViews must run before setupListeners, because the listeners are attached to the fields
     * it fills in.
     */
    public CodeInputView(Activity activity, View rootView) {
        this.activityRef = new WeakReference<>(activity);
        this.rootView = rootView;
        findViews();
        setupListeners();
    }

    /**
     * Only the submit button and the email field are null-checked later, so the layout may leave
     * those two out; the code, clear, password and eye views are used directly.
     */
    private void findViews() {
        decorView = this.activityRef.get().getWindow().getDecorView();
        codeLayout = rootView.findViewById(R.id.ll_code);
        codeEdit = rootView.findViewById(R.id.et_code);
        codeClearButton = rootView.findViewById(R.id.iv_code_clear);
        passwordLayout = rootView.findViewById(R.id.ll_password);
        passwordEdit = rootView.findViewById(R.id.et_password);
        // Android password input types default to a monospace face, and this keeps the password
        // field in the normal typeface.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        eyeButton = rootView.findViewById(R.id.iv_password_eye);
        submitButton = rootView.findViewById(R.id.tv_submit);
        if (submitButton != null) {
            // Submit starts disabled with the unable background, and only the text watchers below
            // switch it on.
            submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_unable);
            submitButton.setClickable(false);
        }
        emailEdit = rootView.findViewById(R.id.et_email);
    }

    private void setupListeners() {
        // Compares the window's visible frame height between layout passes to notice the soft
        // keyboard going away.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout pass only records a height and never triggers the
            // callback.
            private int lastHeight;
            // Reused on every pass instead of allocating a new Rect per layout.
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(frame);
                int height = frame.height();
                // visible frame grew by more than 150px: the soft keyboard was hidden
                if (lastHeight != 0 && lastHeight <= height + 150) {
                    // Example: lastHeight 1200 and height 1800 gives 1200 <= 1950 and 1350 < 1800,
                    // so the callback runs; going from 1800 to 1200 fails this test and nothing
                    // happens.
                    if (lastHeight + 150 < height) {
                        onKeyboardHidden();
                    }
                }
                // Updated on every pass, so each comparison is against the previous layout only,
                // not a fixed baseline.
                lastHeight = height;
            }
        });

        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        };
        codeEdit.setOnFocusChangeListener(listener);
        passwordEdit.setOnFocusChangeListener(listener);
        // Password text goes through EditFilters.create() first and is then capped at 20
        // characters, so longer pasted text is cut.
        passwordEdit.setFilters(new InputFilter[]{EditFilters.create(), new InputFilter.LengthFilter(20)});

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                // The clear icon is shown whenever the code field has any text and hidden when it
                // is empty.
                if (!"".equals(codeEdit.getText().toString())) {
                    codeClearButton.setVisibility(View.VISIBLE);
                } else {
                    codeClearButton.setVisibility(View.GONE);
                }

                if (submitButton != null) {
                    // Editing the code enables submit once both code and password reach 6
                    // characters, the same as the password watcher.
                    if (passwordEdit.getText().length() >= 6 && et.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        // When an email field exists it must also reach 6 characters, otherwise
                        // the enabling just done is undone; for example code "123456", password
                        // "abcdef" and a 5-character email leave submit disabled.
                        if (emailEdit != null) {
                            if (emailEdit.getText().length() < 6) {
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

        codeClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText fires the code watcher above, which hides this icon and disables submit.
                codeEdit.setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable et) {
                if (!"".equals(passwordEdit.getText().toString())) {
                    eyeButton.setVisibility(View.VISIBLE);
                } else {
                    eyeButton.setVisibility(View.GONE);
                }

                if (submitButton != null) {
                    // Same rule as the code watcher with the roles swapped: this field is et, and
                    // the code field is read directly.
                    if (codeEdit.getText().length() >= 6 && et.length() >= 6) {
                        submitButton.setBackgroundResource(R.drawable.hw_button_coloured_bg_selector);
                        submitButton.setClickable(true);

                        if (emailEdit != null) {
                            if (emailEdit.getText().length() < 6) {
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

        eyeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles by comparing against the shared HideReturnsTransformationMethod
                // instance; any other method, including the field's initial one, counts as hidden
                // and switches to visible.
                if (passwordEdit.getTransformationMethod() != HideReturnsTransformationMethod.getInstance()) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end of the text after the display mode changes.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    eyeButton.setImageResource(R.drawable.hw_eye_open);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    eyeButton.setImageResource(R.drawable.hw_eye_close);
                }
            }
        });
    }

    /**
     * Returns FormValidator's verdict; on failure it picks the empty or invalid message, toasts it
     * and sets the error background, and on success it restores the normal background so an
     * earlier error look is cleared.
     */
    private boolean validatePassword() {
        String val = passwordEdit.getText().toString();
        boolean result = FormValidator.Rules.isValidPassword(val);
        if (!result) {
            String error = "";
            if (TextUtils.isEmpty(val)) {
                error = getResString(R.string.hw_error_password_empty);
            } else {
                error = getResString(R.string.hw_error_password_invalid);
            }
            showError(error);

            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            passwordLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return result;
    }

    /**
     * Same pattern as validatePassword, applied to the code field and codeLayout.
     */
    private boolean validateCode() {
        String val = codeEdit.getText().toString();
        boolean result = FormValidator.Rules.isValidCode(val);
        if (!result) {
            String error = "";
            if (TextUtils.isEmpty(val)) {
                error = getResString(R.string.hw_error_code_empty);
            } else {
                error = getResString(R.string.hw_error_code_invalid);
            }
            showError(error);

            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_error);
        } else {
            codeLayout.setBackgroundResource(R.drawable.hw_inputbox_bg_normal);
        }
        return result;
    }

    /**
     * An empty string signals failure, so callers cannot tell an invalid password from an empty
     * one, and each call may show a toast.
     */
    public String getPassword() {
        boolean isValid = validatePassword();
        if (isValid) {
            return passwordEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Returns an empty string when validateCode fails; each call may show a toast.
     */
    public String getCode() {
        boolean isValid = validateCode();
        if (isValid) {
            return codeEdit.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * setText fires both watchers, so clearing also hides the clear and eye icons and disables
     * submit.
     */
    public void clear() {
        if (codeEdit != null) {
            codeEdit.setText("");
        }
        if (passwordEdit != null) {
            passwordEdit.setText("");
        }
    }

    /**
     * Shows the message as a toast through the shared ToastHelper, using the held activity.
     */
    public void showError(String error) {
        ToastHelper.instance.showToast(activityRef.get(), error);
    }

    private String getResString(int resId) {
        return this.activityRef.get().getResources().getString(resId);
    }

    private void onKeyboardHidden() {

    }

    public void onKeyboardShown() {

    }
}
