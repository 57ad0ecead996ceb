/*
 * Shows a modal dialog with a short message and closes it automatically about 1.6 seconds after
 * show. show stores its tag as the message and starts a daemon Timer. After 1000 ms, and then
 * every 200 ms, the Timer posts a message to a main-thread Handler. The Handler counts
 * remainingTicks down and dismisses once it is -1. onDismiss stops the timer and then notifies the
 * optional DismissListener.
 */
package com.torrora.android.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.torrora.android.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class SuccessDialogFragment extends DialogFragment {

    /**
     * Counts 200 ms ticks. From 2, ticks at 1000, 1200 and 1400 ms bring it to -1,
     * and the tick at 1600 ms dismisses.
     */
    private int remainingTicks = 2;
    private String message;
    private Timer timer;
    // Receives a tick every 200 ms; dismisses once the counter has gone below zero.
    private final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (remainingTicks == -1) {
                // dismiss throws IllegalStateException once the host has saved its state, for
                // example after a timeout while the app is in the background. The fallback closes
                // the dialog anyway.
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    dismissAllowingStateLoss();
                }
            } else {
                remainingTicks--;
            }
        }
    };

    public static SuccessDialogFragment newInstance() {
        return new SuccessDialogFragment();
    }

    private DismissListener dismissListener = null;

    public interface DismissListener {
        void onDismissed();
    }

    public void setDismissListener(DismissListener listener) { dismissListener = listener; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.hw_activityDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.qg_view_modify_success, container, false);
        final TextView textView = root.findViewById(R.id.qg_txt_dialog_commit);
        if(!TextUtils.isEmpty(message)){
            // Texts of 20 or more characters are cut to their first 20, followed by "...". A
            // 25-character message shows 20 characters plus "...", and even one of exactly 20 gets
            // the ellipsis.
            textView.setText(message.length()  >= 20 ? message.substring(0,20) + "..." : message);
        }
        return root;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        if(dismissListener == null)
            return;
        dismissListener.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Set before super.show so that onCreateView, which runs when the fragment transaction
        // executes, already finds the text.
        this.message = tag;
        super.show(manager, tag);

        // Resetting the counter and cancelling any earlier timer makes a repeated show wait the
        // full delay again, instead of sharing ticks with an old timer.
        remainingTicks = 2;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                // Timer tasks run on the timer's own thread, so each tick is forwarded to the
                // main-looper Handler, where dismiss can be called.
                handler.sendEmptyMessage(1);
            }
        };
        timer.scheduleAtFixedRate(task, 1000, 200);
    }


}
