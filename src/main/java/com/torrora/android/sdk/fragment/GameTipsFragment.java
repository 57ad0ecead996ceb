/*
 * Shows a tips screen with a continue button, two register buttons and an "ignore" checkbox, and
 * remembers whether the guest tips should be shown again. onCreateView inflates rootView, then
 * onActivityCreated looks up the child views and attaches listeners, so both steps need rootView
 * to be set first. Button taps are passed to the GameTipsListener given by setListener. When the
 * fragment stops, the checkbox state is inverted and stored under "guestTipsShow", which
 * isGuestTipsShow later reads.
 */
package com.torrora.android.sdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.base.BaseFragment;

public class GameTipsFragment extends BaseFragment {
    private View rootView = null;
    private TextView continueView = null;
    private TextView registerView = null;
    private TextView tomatoRegisterView;

    private String tips = "";
    /**
     * When true, the continue button finishes the host activity and skips the listener.
     */
    private boolean closeOnContinue = false;
    private GameTipsListener listener = null;
    private CheckBox ignoreCheckBox = null;
    /**
     * Read only in initViews, so hideIgnoreCheckBox must be called before onActivityCreated to
     * take effect.
     */
    private boolean ignoreCheckBoxHidden = false;

    public static GameTipsFragment newInstance() {
        return new GameTipsFragment();
    }

    public GameTipsFragment() {
    }

    /**
     * 初始化视图。
     */
    private void initViews() {
        continueView = rootView.findViewById(R.id.tv_continue);
        registerView = rootView.findViewById(R.id.tv_register);
        tomatoRegisterView = rootView.findViewById(R.id.tv_register_tomato);
        ignoreCheckBox = rootView.findViewById(R.id.cb_ignore);
        if(ignoreCheckBoxHidden){
            ignoreCheckBox.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // rootView needs focus so its key listener receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the back key's down event, so back presses are swallowed while
                // this view has focus. Other keys, and back's up event, pass through.
                return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnContinue) {
                    getActivity().finish();
                    return;
                }
                // Taps are dropped silently when no listener was set.
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });

        registerView.setOnClickListener((v) -> {
            if (listener != null) {
                listener.onRegister();
            }
        });

        tomatoRegisterView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRegisterTomato();
            }
        });
    }

    public void hideIgnoreCheckBox(){
        ignoreCheckBoxHidden = true;
    }

    public void setListener(GameTipsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        bindListeners();
    }

    public void setGuestTipsShow(boolean show) {
        // Uses the same "information" preferences file as isGuestTipsShow. commit writes
        // synchronously before returning.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("information", Context.MODE_PRIVATE);
        //存入数据
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("guestTipsShow", show);
        editor.commit();
    }

    public boolean isGuestTipsShow(Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("information", Context.MODE_PRIVATE);
        // Defaults to true, so tips are shown until a value has been stored.
        return sharedPreferences.getBoolean("guestTipsShow", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置布局。
        rootView = inflater.inflate(R.layout.hw_fragment_gametips, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        // A checked box means ignore, so it stores false and an unchecked box stores true. This
        // runs on every stop and overwrites any earlier value.
        boolean isIgnoreChecked = ignoreCheckBox.isChecked();
        setGuestTipsShow(!isIgnoreChecked);
        super.onStop();
    }

    public interface GameTipsListener {
        /**
         * 继续游戏
         */
        void onContinue();

        /**
         * 立即注册
         */
        void onRegister();

        void onRegisterTomato();
    }
}
