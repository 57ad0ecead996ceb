/*
 * A DialogFragment that shows only a ProgressBar on a transparent style and, when cancelled, calls
 * onLoadingCancel on its activity if that activity implements the nested interface.
 */
package com.torrora.android.sdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.torrora.android.sdk.R;

/**
 * A spinner shown while a request runs. Cancelling it tells a host that implements
 * OnCancelListener.
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.QGTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Plain dismissal does not pass through onCancel, and with no attached activity the
        // instanceof check fails, so neither case notifies.
        if (getActivity() instanceof OnCancelListener) {
            ((OnCancelListener) getActivity()).onLoadingCancel();
        }
    }

    public interface OnCancelListener {
        void onLoadingCancel();
    }
}
