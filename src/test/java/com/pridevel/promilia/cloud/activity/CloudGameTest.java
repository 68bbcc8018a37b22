/*
 * Enters a game through GameEntry with a one-second game heartbeat on the server. It then checks
 * the screen the engine stream leaves, the toolbar the float ball opens, and both ways of asking
 * to exit. Cancelling the confirm must leave the activity running. Confirming after a back press
 * finishes it, stops WLCGConfig and makes the client post the exit request.
 */
package com.pridevel.promilia.cloud.activity;

import android.view.View;
import android.widget.TextView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.GameEntry;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The game screen streams through the engine (first frame ends the loading, stats show, the game
 * heartbeat runs), the float ball opens the toolbar, and exit asks first, then ends the session.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest extends ServerTestBase {

    @Test
    public void streamsThenToolbarExitConfirmEndsSession() throws Exception {
        // Set before GameEntry.enter, so the session that starts gets this value. A short interval
        // lets the heartbeat post appear within waitFor's ten seconds.
        server.gameHeartbeatSeconds = 1;
        CloudGameActivity game = GameEntry.enter(server, "13800000007");
        assertTrue(WLCGConfig.isRunning());
        assertEquals(View.GONE, game.findViewById(R.id.loading_view).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.mj_cloud_game_main_bg).getVisibility());
        AppHarness.settle(1500);
        // startServer gives its nodes pings 30, 40 and so on, because ping starts at 20 and gains
        // 10 before each addNode. The first node's 30 is what this line shows.
        assertEquals(game.getString(R.string.mj_cloud_game_network_default_format, 30),
                ((TextView) game.findViewById(R.id.tv_game_network_state)).getText().toString());
        assertTrue(AppHarness.waitFor(() -> server.requests.contains("POST cloud-game/client/session/playing/heartbeat")));

        ((View) AppHarness.awaitView("mj_cloud_float_icon").getParent()).performClick();
        AppHarness.settle(100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.toolbar_panel).getVisibility());
        assertEquals(game.getString(R.string.mj_cloud_game_node_format, "node-1", 30),
                ((TextView) game.findViewById(R.id.tv_toolbar_node)).getText().toString());

        game.findViewById(R.id.btn_toolbar_exit_game).performClick();
        AppHarness.settle(100);
        // The exit button only opens a confirmation, and the game keeps running until it is
        // answered.
        assertTrue(AppHarness.screenTexts().contains(game.getString(R.string.mj_cloud_game_exit_confirm)));
        AppHarness.awaitView("mj_cloud_tips_btn_cancel").performClick();
        AppHarness.settle(100);
        assertFalse(game.isFinishing());
        assertTrue(AppHarness.awaitView("mj_cloud_float_icon").isShown());

        // A back press leads to the same confirmation as the toolbar exit, and this time it is
        // confirmed.
        game.onBackPressed();
        AppHarness.settle(100);
        AppHarness.awaitView("mj_cloud_tips_btn_ok").performClick();
        assertTrue(game.isFinishing());
        assertFalse(WLCGConfig.isRunning());
        assertTrue(AppHarness.waitFor(() -> server.requests.contains("POST cloud-game/client/session/playing/exit")));
    }
}
