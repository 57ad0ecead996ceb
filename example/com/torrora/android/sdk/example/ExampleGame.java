package com.torrora.android.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torrora.android.sdk.config.SdkSettings;
import com.torrora.android.sdk.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the SDK in its host: the account-server stand-in on this machine, then the example
 * game activity under Robolectric. Run: mvn -B test -Dtest=ExampleGame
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
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(game).getNextStartedActivity();
                Thread.sleep(10);
            }
            System.out.println("sdk: opened " + (next == null ? "nothing" : next.getComponent().getClassName()));
        } finally {
            server.stop();
        }
    }
}
