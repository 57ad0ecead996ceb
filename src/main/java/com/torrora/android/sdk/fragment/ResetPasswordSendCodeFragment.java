/*
 * Shows a screen where the user enters an email to request a password-reset code, reporting to a
 * LoginCallback given through setListener. onCreateView inflates the reset layout, finds the
 * submit view, wires the listeners, and then creates the EmailInputView that submit reads from.
 * The back key and the exit button both call onCancel, while submit sends the email and the value
 * 4 to onSendCode. onStart empties the input on every start. The listener must be set before the
 * user can press anything, since each handler uses it without a check.
 */
package com.torrora.android.sdk.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.login.LoginCallback;
import com.torrora.android.sdk.ui.input.EmailInputView;

public class ResetPasswordSendCodeFragment extends BaseFragment {
  // region private fields
  private View rootView = null;

  private EmailInputView emailInput = null;
  private TextView submitView = null;

  private LoginCallback listener = null;
  // endregion

  // region private methods
  private void findSubmitView() {
    submitView = rootView.findViewById(R.id.tv_submit);
  }

  private void setUpListeners() {
    // The root must be focusable in touch mode and focused, or the key listener below never sees
    // the back key.
    rootView.setFocusableInTouchMode(true);
    rootView.requestFocus();

    rootView.setOnKeyListener(
        new View.OnKeyListener() {
          @Override
          public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN of the back key is handled; the matching key-up and other keys
            // return false so they are handled elsewhere.
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
              listener.onCancel();
              return true;
            }
            return false;
          }
        });

    rootView
        .findViewById(R.id.ib_exit)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                listener.onCancel();
              }
            });

    submitView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            String email = emailInput.getEmail();
            // An empty string returned by getEmail ends the click with no callback.
            if ("".equals(email)) {
              return;
            }
            listener.onSendCode(email, 4);
          }
        });
  }
  // endregion

  // region public methods
  public static ResetPasswordSendCodeFragment newInstance() {
    return new ResetPasswordSendCodeFragment();
  }

  public void setListener(LoginCallback listener) {
    this.listener = listener;
  }
  // endregion

  // region override methods
  @Override
  public boolean onBackPressed() {
    // This method never claims the back press.
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.hw_fragment_resetpassword_sendcode, container, false);
    findSubmitView();
    setUpListeners();

    // The email input is created after the listeners are wired. It is only read when submit is
    // clicked.
    emailInput = new EmailInputView(getActivity(), rootView);

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // emailInput is already set at this point because onCreateView runs before onStart, so each
    // start begins with an empty field.
    emailInput.clear();
  }
  // endregion
}
