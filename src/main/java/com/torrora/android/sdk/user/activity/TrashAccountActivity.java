/*
 * Runs a two-step flow in one container: a guide fragment appears first, and a confirm fragment
 * replaces it when the guide reports confirm. Cancelling on the guide, or succeeding on the
 * confirm fragment, finishes the activity. Both fragments are built lazily and cached in fields.
 * showFragment switches between them by hiding the current one and tracking it in currentFragment.
 * The full-account flag travels from start through the "type" extra into the confirm fragment.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.account.trash.TrashAccountConfirmFragment;
import com.torrora.android.sdk.account.trash.TrashAccountFragment;
import com.torrora.android.sdk.base.BaseActivity;

public class TrashAccountActivity extends BaseActivity {
    public String logTag = "QGTrashAccountActivity";

    private boolean isFullAccount = false;

    private Fragment currentFragment;

    private Fragment confirmFragment;
    private Fragment guideFragment;

    public static void start(Activity activity, boolean isFullAccount) {
        Intent intent = new Intent(activity, TrashAccountActivity.class);
        // The key must match the one read in onCreate; if the extra is absent, the flag reads as
        // false.
        intent.putExtra("type", isFullAccount);
        activity.startActivity(intent);
    }

    /**
     * The first call adds or shows the fragment without hiding anything, and passing the fragment
     * already current does nothing. Otherwise the current fragment is hidden, not removed, so it
     * stays added and keeps its state if shown again.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment == null) {
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(R.id.qg_main_content, fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        } else if (currentFragment != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.qg_main_content, fragment).commit();
            } else {
                ft.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    private Fragment getConfirmFragment() {
        if (confirmFragment == null) {
            // Success ends the whole flow by closing the activity.
            confirmFragment = new TrashAccountConfirmFragment(isFullAccount, new TrashAccountConfirmFragment.ResultListener() {
                @Override
                public void onSuccess() {
                    finish();
                }
            });
        }
        return confirmFragment;
    }

    private Fragment getGuideFragment() {
        if (guideFragment == null) {
            guideFragment = new TrashAccountFragment(new TrashAccountFragment.Listener() {
                @Override
                public void onConfirm() {
                    // A repeated confirm reuses the cached fragment, and showFragment ignores it
                    // because it is already current.
                    showFragment(getConfirmFragment());
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        return guideFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The guide and confirm fragments take their listeners in constructors and cannot be
        // restored: after a rotation or process death the screen starts again at the guide.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);
        // Must run before any fragment is built, because the confirm fragment captures isFullAccount
        // once when it is first created.
        isFullAccount = getIntent().getBooleanExtra("type", false);
        showFragment(getGuideFragment());
    }
}
