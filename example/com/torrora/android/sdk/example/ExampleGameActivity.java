/*
 * Host activity for a game: onCreate hands QuickGameManager the SDK callback that hears init,
 * login, logout and subscription results, and starts login only once init reports success.
 * openUserCenter and buy forward to the manager. buy also passes a payment callback that prints
 * each outcome. The example run drives these methods in order: it creates the activity, goes
 * through login, then opens the user center, then buys.
 */
package com.torrora.android.sdk.example;

import android.app.Activity;
import android.os.Bundle;

import com.torrora.android.sdk.QuickGameManager;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.bean.QGUserData;
import com.torrora.android.sdk.model.QGUserHolder;

/**
 * A game's host activity: it does only the host's part, calling QuickGameManager and printing
 * what each callback receives.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init stores this callback and then asks the account server for init data, so every later
        // SDK result for this game arrives through this one object.
        QuickGameManager.getInstance().init(this, new QuickGameManager.SDKCallback() {
            @Override
            public void onInitFinished(boolean success, String error) {
                System.out.println("game: onInitFinished(" + success + ", \"" + error + "\")");
                // A failed init only prints its reason, and login is never started; a host that
                // wants to retry has to call init again.
                if (success) {
                    QuickGameManager.getInstance().login(ExampleGameActivity.this);
                }
            }

            @Override
            public void onLoginFinished(QGUserData userData, QGUserHolder holder) {
                // Per SdkManager.notifyLogin, userData is the signed-in user only when the state
                // code is 1; for 2 or 3 it is null and prints as "null".
                System.out.println("game: onLoginFinished(" + userData + ", state " + holder.getStateCode() + ")");
            }

            @Override
            public void onLogout() {
                System.out.println("game: onLogout()");
            }

            @Override
            public void onGooglePlaySub(String productId, String obfuscatedProfileId, boolean isAutoRenewing, boolean acknowledged) {
                System.out.println("game: onGooglePlaySub(" + productId + ", " + acknowledged + ")");
            }
        });
    }

    public void openUserCenter() {
        QuickGameManager.getInstance().enterUserCenter(this);
    }

    public void buy(QGOrderInfo orderInfo, QGRoleInfo roleInfo) {
        // pay registers this callback before PayManager starts the purchase, so it is in place for
        // whichever of the three results comes back.
        QuickGameManager.getInstance().pay(this, orderInfo, roleInfo, new QuickGameManager.QGPaymentCallback() {
            @Override
            public void onPaySuccess(String productOrderId, String qkOrderNo, String goodsId, String extrasParams) {
                System.out.println("game: onPaySuccess(" + productOrderId + ", " + qkOrderNo + ", " + goodsId + ")");
            }

            @Override
            public void onPayCancel(String productOrderId, String qkOrderNo, String reason) {
                System.out.println("game: onPayCancel(" + productOrderId + ", " + qkOrderNo + ", " + reason + ")");
            }

            @Override
            public void onPayFailed(String productOrderId, String qkOrderNo, String reason) {
                System.out.println("game: onPayFailed(" + productOrderId + ", " + qkOrderNo + ", " + reason + ")");
            }
        });
    }
}
