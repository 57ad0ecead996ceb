/*
 * Shows a modal logout confirmation whose title and message come from one of two string pairs, and
 * relays clicks on its two buttons and close icon to a caller-supplied listener. The constructor
 * inflates the layout, binds and colors the views, installs the content, then wires the click
 * handlers, so the dialog is ready once construction returns. Nothing appears until show() is
 * called, and every click closes the dialog.
 */
package com.torrora.android.sdk.ui.input;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torrora.android.sdk.R;

public class LogoutDialog {
    private Dialog dialog = null;
    private ImageButton exitButton = null;
    private TextView titleText = null;
    private TextView messageText = null;
    private TextView leftButton = null;
    private TextView rightButton = null;
    private LogoutDialogListener listener;
    /**
     * The listener must be non-null, since each click handler calls it without a check.
     */
    public LogoutDialog(Context context, boolean isWarning, LogoutDialogListener listener) {
        dialog = new Dialog(context, R.style.hw_activityDialog);
        // With back-press cancellation off, the three click handlers are the only way this class
        // closes the dialog.
        dialog.setCancelable(false);
        this.listener = listener;
        View rootView = LayoutInflater.from(context).inflate(R.layout.qg_base_dialog, null, false);
        bindViews(rootView, isWarning);
        dialog.setContentView(rootView);
        // This must follow bindViews, because the handlers are attached to the button fields that
        // bindViews assigns.
        setupListeners();
    }
    private void bindViews(View rootView, boolean isWarning) {
        exitButton = rootView.findViewById(R.id.ib_exit);
        titleText = rootView.findViewById(R.id.dialog_txt_title);
        messageText = rootView.findViewById(R.id.dialog_txt_message);
        leftButton = rootView.findViewById(R.id.dialog_left_btn);
        rightButton = rootView.findViewById(R.id.dialog_right_btn);
        titleText.setTextColor(rootView.getResources().getColor(R.color.hw_dialog_title_textColor));
        messageText.setTextColor(rootView.getResources().getColor(R.color.hw_dialog_content_textColor));
        // True selects the account-center warning text pair; false selects the standard logout
        // title and content.
        if (isWarning) {
            titleText.setText(R.string.hw_accountCenter_warm);
            messageText.setText(R.string.hw_accountCenter_msg_logout);
        } else {
            titleText.setText(R.string.hw_logout_title);
            messageText.setText(R.string.hw_logout_content);
        }
    }
    /**
     * Calling this again simply replaces each view's click listener with an equivalent one.
     */
    public void setupListeners() {

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLeftClick();
                dialog.dismiss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRightClick();
                dialog.dismiss();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExitClick();
                dialog.dismiss();
            }
        });
    }
    /**
     * The same Dialog instance and handlers are reused, so this can be called again after a
     * dismissal.
     */
    public void show() {
        dialog.show();
    }

    // Each callback runs before the dialog is dismissed.
    public interface LogoutDialogListener {
        void onLeftClick();
        void onRightClick();
        void onExitClick();
    }
}
