/*
 * Shows an app update prompt built from the version record in the session's init data. The new
 * version and the installed version are each shown after a label, with the number coloured orange.
 * "Update now" opens the host app's page in the Play Store app only when the download URL is a
 * Google Play link. "Later" and the back button either close the activity or, for a forced update,
 * end the process or do nothing. onCreateView inflates the layout and wires it at once, onAttach
 * registers the back handler, and onResume hands the fragment to the hosting CheckActivity, which
 * is cast without a check.
 */
package com.torrora.android.sdk.activity.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.torrora.android.sdk.SdkManager;
import com.torrora.android.sdk.common.ToastHelper;
import com.torrora.android.sdk.common.VersionUtils;
import com.torrora.android.sdk.R;
import com.torrora.android.sdk.activity.CheckActivity;
import com.torrora.android.sdk.base.BaseFragment;
import com.torrora.android.sdk.config.SessionDataManager;
import com.torrora.android.sdk.http.bean.Version;

public class UpdateDialogFragment extends BaseFragment {
    public static UpdateDialogFragment newInstance(){
        return new UpdateDialogFragment();
    }

    protected void setupViews(View view) {
        Button btnLater = view.findViewById(R.id.qg_btn_update_later);
        Button btnNow = view.findViewById(R.id.qg_btn_update_now);
        // Without version info there is nothing to show, so the host activity is closed and no
        // click listeners are set.
        Version version = SessionDataManager.instance.getInitData().getVersion();
        if(version == null){
            requireActivity().finish();
            return;
        }
        TextView newVersion = view.findViewById(R.id.qg_txt_new_version);
        String newVersionString = view.getResources().getString(R.string.hw_update_new_version) + " " + version.getVersionName();
        SpannableStringBuilder ssb = new SpannableStringBuilder(newVersionString);
        // The span runs from the version name to the end, so only the number is coloured; e.g. a
        // label "New version" with name "2.1" gives "New version 2.1", indexOf returns 12 and the
        // span covers 12 to 15.
        int splitIndex = newVersionString.indexOf("" + version.getVersionName());
        ssb.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.qg_txt_orange)), splitIndex, newVersionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        newVersion.setText(ssb);

        TextView currentVersion = view.findViewById(R.id.qg_txt_cur_version);
        String currentVersionName = VersionUtils.getVersionName(getActivity());
        String currentVersionString = view.getResources().getString(R.string.hw_update_current_version) + " " + currentVersionName;
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(currentVersionString);
        // The installed version name is highlighted the same way, from its start to the end of the
        // string.
        int splitIndex1 = currentVersionString.indexOf("" + currentVersionName);
        ssb1.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.qg_txt_orange)), splitIndex1, currentVersionString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        currentVersion.setText(ssb1);

        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("QGVersionTipsFragment", "downloadBtn onClick");
                // The URL is read again at click time from the session data rather than from the
                // version captured during setup.
                String url = SessionDataManager.instance.getInitData().getVersion().getDownloadUrl();
                if(!TextUtils.isEmpty(url)){
                    try {
                        // The URL only chooses the branch; the market URI is built from the host
                        // app's package name, and setPackage limits the intent to the Play Store
                        // app.
                        if(url.contains("play.google.com")) {
                            Uri uri = Uri.parse("market://details?id=" + SdkManager.getInstance().getContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.setPackage("com.android.vending");
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(goToMarket);
                        }else{
                            ToastHelper.instance.showToast(getActivity(), "Not Google Play url");
                        }
                    } catch (Exception e) {
                        Log.w("QGVersionTipsFragment", "downloadBtn " +e.getMessage());
                    }
                }
            }
        });

        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced update leaves no way to continue, so the process is ended
                if(SessionDataManager.instance.getInitData().getVersion().isForceUpdate()){
                    Process.killProcess(Process.myPid());
                }else{
                    getActivity().finish();
                }
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        // Back presses are handled by the dispatcher callback registered in onAttach.
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enabled from the start; under a forced update it consumes the back press without action,
        // so the prompt cannot be dismissed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if(SessionDataManager.instance.getInitData().getVersion().isForceUpdate()){
                    return;
                }
                getActivity().finish();
            }
        };
        // Tied to this fragment's lifecycle, so the callback only acts while the fragment is
        // started and is removed when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.qg_dialog_update, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CheckActivity)getActivity()).attachFragment(this);
    }
}
