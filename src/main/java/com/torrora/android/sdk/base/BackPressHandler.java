package com.torrora.android.sdk.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Lets the shown fragments take the back key: each visible EventBusOwner is asked
 * onBackPressed(), and a true answer means the press was handled.
 */
public final class BackPressHandler {

    private BackPressHandler() {
    }

    public static boolean intercept(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment instanceof EventBusOwner
                    && ((EventBusOwner) fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
