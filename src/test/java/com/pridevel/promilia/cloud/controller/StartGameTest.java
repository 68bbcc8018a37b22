/*
 * Runs the full start path. One node takes no sessions, and one other player is queued on it
 * through the HTTP access endpoint before the user logs in, with the server polling the queue
 * every 3 s. The test first cancels the mobile-data warning to show that no node list is fetched.
 * It then confirms the warning, starts on the preselected node, minimizes and restores the queue
 * dialog, and waits for the poll that makes the session ready. The started CloudGameActivity
 * intent must carry the node id, the queued flag and an sdkMsg naming the node.
 */
package com.pridevel.promilia.cloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Start game on mobile data with the fastest node full: warning, node selection, queue (minimize and
 * restore), ready dialog, then the game screen opens with the session's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest extends ServerTestBase {

    /** Another player (this phone) waits on the node, queued through the backend's own access call. */
    static void queueAnotherPlayer(StandInServer server, String nodeId, String phone) throws IOException {
        StandInServer.User other = server.user(phone);
        // A token of its own lets the server tell this player from the test's user; freeMillis
        // gives the player 60 minutes (60 × 60000 ms) of free time.
        other.oToken = "other-" + phone;
        other.freeMillis = 60 * 60000L;
        // The access call goes straight over HTTP, not through the app, so the queue entry exists
        // before the app's user reaches the node.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                server.getOrigin() + "/cloud-game/client/session/access").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("otoken", other.oToken);
        connection.getOutputStream().write(("{\"node\":\"" + nodeId + "\"}").getBytes(StandardCharsets.UTF_8));
        // Reading the status completes the request; any status but 200 fails the calling test at
        // this point.
        assertEquals(200, connection.getResponseCode());
    }

    private static String text(String idName) {
        return ((TextView) AppHarness.findView(idName)).getText().toString();
    }

    @Test
    public void fullFastestNodeLeadsThroughSelectionQueueAndReadyToGame() throws Exception {
        // A 3 s poll interval leaves time for the minimize and restore steps to run before the
        // poll that reports the session ready.
        server.queuePollSeconds = 3;
        server.addNode("node-1", "Node 1", 0); // the fastest node takes no session: full, sessions queue
        queueAnotherPlayer(server, "node-1", "13900000001");
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, "13800000003");
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();

        // Robolectric's network is mobile data: the warning comes first, and cancel starts nothing.
        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_cancel").performClick();
        AppHarness.settle(500);
        assertFalse(server.requests.contains("GET cloud-game/client/node/status/list"));

        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_ok").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("btn_node_selection_start_game") != null));
        // The selection screen must show both a full and an idle status label.
        assertTrue(AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_node_selection_status_full)));
        assertTrue(AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_node_selection_status_idle)));

        // The preselected fastest node: one player ahead, so the queue shows its estimate.
        AppHarness.awaitView("btn_node_selection_start_game").performClick();
        // The wait ends only once the estimate text reads "2", not merely once the view exists.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("mj_cloud_queue_tv_estimate") != null
                && "2".equals(text("mj_cloud_queue_tv_estimate"))));
        assertEquals(main.getString(R.string.mj_cloud_queue_status), text("mk_cloud_queue_dialog_title"));
        // Hiding moves the queue off the dialog: its cancel button goes away, and
        // tv_queue_estimate_num on the main screen carries the same estimate.
        AppHarness.awaitView("mj_cloud_queue_btn_hide_queue").performClick();
        AppHarness.settle(100);
        assertNull(AppHarness.findView("mj_cloud_queue_btn_cancel_queue"));
        assertEquals("2", text("tv_queue_estimate_num"));
        AppHarness.settle(700);
        // Tapping start while queued brings the queue dialog back instead of starting a new
        // request.
        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(100);
        assertNotNull(AppHarness.findView("mj_cloud_queue_btn_cancel_queue"));

        // The next poll finds the session ready; confirming starts it.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("mj_cloud_queue_success_btn_ok") != null));
        // The ready dialog replaces the queue dialog, so the queue's cancel button is gone.
        assertNull(AppHarness.findView("mj_cloud_queue_btn_cancel_queue"));
        AppHarness.awaitView("mj_cloud_queue_success_btn_ok").performClick();

        Intent game = AppHarness.waitForStartedIntent();
        assertEquals(CloudGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("node-1", game.getStringExtra("extra_node_id"));
        assertTrue(game.getBooleanExtra("extra_was_queued", false));
        assertTrue(game.getStringExtra("sdkMsg").contains("\"nodeId\":\"node-1\""));
        assertTrue(server.requests.contains("POST cloud-game/client/session/start"));
    }
}
