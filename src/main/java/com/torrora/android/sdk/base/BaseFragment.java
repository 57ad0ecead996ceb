/*
 * Base fragment that listens on EventBus only between onStart and onStop and, by default, declines
 * the back key by answering false.
 */
package com.torrora.android.sdk.base;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.torrora.android.sdk.event.ActionEvent;

public abstract class BaseFragment extends Fragment implements EventBusOwner {

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Gives the class a subscriber method, which EventBus needs for the register call in onStart
     * to succeed; subclasses override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActionEvent event) {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }
}
