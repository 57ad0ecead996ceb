package com.torrora.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.bean.QGOrderInfo;
import com.torrora.android.sdk.bean.QGRoleInfo;
import com.torrora.android.sdk.config.SdkSettings;
import com.torrora.android.sdk.config.SessionDataManager;
import com.torrora.android.sdk.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the SDK in its host: the account-server stand-in on this machine, then the example game
 * activity under Robolectric, with a player who agrees, plays as a guest, opens the user center
 * and tries a purchase. Run: mvn -B test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        AccountServer server = new AccountServer();
        server.start(0);
        SdkSettings.getInstance().baseUrl = server.url();
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            Activity agreement = open(game);
            agreement.findViewById(R.id.cb_agree_1).performClick();
            agreement.findViewById(R.id.cb_agree_2).performClick();
            agreement.findViewById(R.id.btn_confirm).performClick();
            Activity login = open(agreement);
            login.findViewById(R.id.ll_guest_login_new).performClick();
            for (int i = 0; i < 300 && login.findViewById(R.id.tv_continue) == null; i++) {
                idle();
            }
            login.findViewById(R.id.tv_continue).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The user center opens once its data, asked for after the login, has come
            for (int i = 0; i < 300 && !SessionDataManager.INSTANCE.getUserCenterLoaded(); i++) {
                idle();
            }
            game.openUserCenter();
            open(game);
            QGOrderInfo order = new QGOrderInfo();
            order.setProductOrderId("game-order-1");
            order.setGoodsId("gems_100");
            order.setAmount(0.99);
            game.buy(order, new QGRoleInfo());
            Activity billing = open(game);
            for (int i = 0; i < 300 && !billing.isFinishing(); i++) {
                idle();
            }
        } finally {
            server.stop();
        }
    }

    /** Waits for the screen the activity opens next, prints its name and shows it. */
    @SuppressWarnings("unchecked")
    private static Activity open(Activity from) throws Exception {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        System.out.println("sdk: opens " + next.getComponent().getShortClassName());
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
