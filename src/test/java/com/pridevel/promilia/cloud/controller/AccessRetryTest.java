/*
 * Logs in and starts a game, then starts again while the server still holds the earlier session.
 * The access tips must show, and no Activity may start within five seconds. A retried
 * CloudGameActivity on node-1 must follow after five more seconds.
 */
package com.pridevel.promilia.cloud.controller;

import android.content.Intent;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starting a game with an idle fastest node goes straight in; starting again while the backend still
 * releases the earlier session (76003) shows the access-loading countdown and then retries by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessRetryTest extends ServerTestBase {

    /**
     * The first settle puts a pause before start_game is clicked. The mobile-network dialog is
     * given 300 ms to show before it is confirmed.
     */
    private static void tapStartGame() throws Exception {
        AppHarness.settle(1000);
        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_ok").performClick();
    }

    @Test
    public void secondStartWaitsOutTheReleaseAndRetries() throws Exception {
        server.addNode("node-1", "Node 1", 10); // stays idle with the first session on it
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHarness.loginWithSmsCode(server, "13800000004");
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();

        tapStartGame();
        // waitForStartedIntent takes the first game intent off the list, so the later wait can
        // only see the retry.
        assertEquals(CloudGameActivity.class.getName(), AppHarness.waitForStartedIntent().getComponent().getClassName());

        tapStartGame();
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("mj_cloud_access_tips") != null));
        AppHarness.settle(5000);
        // Five seconds into the countdown, no Activity has been started yet.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        AppHarness.settle(5000);
        // Another five seconds passes the countdown, and the retry starts the game again without
        // any further tap.
        Intent retried = AppHarness.waitForStartedIntent();
        assertEquals(CloudGameActivity.class.getName(), retried.getComponent().getClassName());
        assertEquals("node-1", retried.getStringExtra("extra_node_id"));
    }
}
