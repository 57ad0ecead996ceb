/*
 * Lazily created single payment entry point; pay runs the inherited PayBase flow and then calls
 * callGooglePlay with the same activity. onActivityResult and handleEvent have empty bodies, so
 * results and events passed in are ignored.
 */
package com.torrora.android.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.utils.log.QGLog;

import org.json.JSONObject;

public class PayManager extends PayBase {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile PayManager instance;

    private PayManager() {
    }
    public static PayManager getInstance(){
        if(instance == null){
            synchronized (PayManager.class){
                if(instance == null){
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void handleEvent(String event, Activity activity, View view, JSONObject jsonObject) {

    }

    /**
     * The superclass step runs first, so any state it sets from the order and role is in place
     * before callGooglePlay.
     */
    @Override
    public void pay(Activity activity, QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        super.pay(activity, orderInfo, roleInfo);
        QGLog.d("PayManager", "callGooglePlay");
        callGooglePlay(activity);
    }
}
