/*
 * Shows a small login-success dialog with the user name and closes it on its own about one second
 * after it is shown. newInstance stores the name in the arguments, onCreate reads it into
 * userInfo, and onCreateView writes a possibly shortened form into the name view. Both show
 * overloads post a delayed message to the DismissHandler, which dismisses the dialog when the
 * message arrives. onDismiss then passes the event to the listener from setOnDismissListener, if
 * one was set.
 */
package com.torrora.android.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;

import java.lang.ref.WeakReference;

public class LoginSuccessDialog extends DialogFragment {

    private DialogInterface.OnDismissListener dismissListener;
    private TextView userNameView;
    /**
     * Each dialog has one handler. Because it uses Handler's no-argument constructor, it handles
     * messages on the looper of the thread that built the dialog.
     */
    public final DismissHandler handler = new DismissHandler(this);

    private String userInfo;

    public static LoginSuccessDialog newInstance(Integer type, String info) {
        LoginSuccessDialog f = new LoginSuccessDialog();

        Bundle args = new Bundle();
        // Both values go into the arguments Bundle, so getArguments returns them again after the
        // fragment is recreated; this class reads only "info".
        args.putInt("type", type);
        args.putString("info", info);

        f.setArguments(args);

        return f;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.QGTransparent);

        final Bundle args = this.getArguments();
        if (args != null) {
            userInfo = args.getString("info");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.hw_dialog_prompt_login_success, container);
        userNameView = root.findViewById(R.id.tv_userName);
        // Long user names are cut to 15 characters for display
        String displayName = userInfo.length() >= 15 ? userInfo.substring(0, 15) + "..." : userInfo;
        userNameView.setText(displayName);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener is optional; without one, the dismissal ends here.
        if (dismissListener == null) {
            return;
        }

        dismissListener.onDismiss(dialog);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Message 1 is queued to arrive 1000 ms later, before the normal show runs; handleMessage
        // does not look at the message code.
        handler.sendEmptyMessageDelayed(1, 1000);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The add is committed with commitAllowingStateLoss, so showing after the host's state is
        // saved does not throw; the same one-second dismiss is then scheduled.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /** Dismisses the dialog once the delayed message arrives. */
    public static class DismissHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while a message is still pending; in
         * that case the message does nothing.
         */
        WeakReference<LoginSuccessDialog> dialogRef;

        public DismissHandler(LoginSuccessDialog dialog) {
            this.dialogRef = new WeakReference<LoginSuccessDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogFragment dialog = dialogRef.get();
            if (dialog != null) {
                // dismissAllowingStateLoss lets the delayed dismiss go through even after the host
                // has saved its state.
                dialog.dismissAllowingStateLoss();
            }

        }
    }

}
