/*
 * Builds a queue of two other players on node-1, gives this user paid minutes, and goes through
 * the bonus, the mobile-data warning and node selection until the queue dialog shows. Switching to
 * the paid queue must retitle the dialog as accelerated, with an estimate of 1. Cancelling must
 * then post queue exit, close the dialog and restore the normal start label.
 */
package com.pridevel.promilia.cloud.controller;

import android.app.Activity;
import android.widget.TextView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The queue dialog: a player with paid time switches to the faster queue, then cancels the queue. */
@RunWith(RobolectricTestRunner.class)
public class QueueSwitchAndCancelTest extends ServerTestBase {

    private static final String PHONE = "13800000016";

    /**
     * findView's result is cast to TextView, so the id name must refer to a text view.
     */
    private static String text(String idName) {
        return ((TextView) AppHarness.findView(idName)).getText().toString();
    }

    @Test
    public void switchToPaidQueueThenCancel() throws Exception {
        // As in StartGameTest, a last argument of 0 gives a node that takes no session, so starts
        // on it queue.
        server.addNode("node-1", "Node 1", 0);
        server.addNode("node-2", "Node 2", 0);
        StartGameTest.queueAnotherPlayer(server, "node-1", "13900000001");
        StartGameTest.queueAnotherPlayer(server, "node-1", "13900000002");
        // The last value is paid time (MallPaymentAssetPollerTest sees 300 after passing 300
        // there); the switch to the faster queue relies on this user having it.
        server.setMinutes(PHONE, 0, 30);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, PHONE);
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_ok").performClick();
        AppHarness.waitFor(() -> AppHarness.findView("btn_node_selection_start_game") != null);
        AppHarness.awaitView("btn_node_selection_start_game").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("mk_cloud_queue_dialog_title") != null));
        assertEquals(main.getString(R.string.mj_cloud_queue_status), text("mk_cloud_queue_dialog_title"));

        AppHarness.awaitView("mj_cloud_queue_btn_change_to_pay").performClick();
        assertTrue(AppHarness.waitFor(() -> main.getString(R.string.mj_cloud_dialog_queueing_accelerated)
                .equals(text("mk_cloud_queue_dialog_title"))));
        // After the switch the estimate is 1, while the two other players still wait in the
        // ordinary queue.
        assertEquals("1", text("mj_cloud_queue_tv_estimate"));

        AppHarness.awaitView("mj_cloud_queue_btn_cancel_queue").performClick();
        assertTrue(AppHarness.waitFor(() ->
                AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_queue_cancelled))));
        // The cancel must reach the server as queue exit, not only close the dialog.
        assertTrue(server.requests.contains("POST cloud-game/client/session/queue/exit"));
        assertNull(AppHarness.findView("mj_cloud_queue_btn_cancel_queue"));
        assertEquals(main.getString(R.string.mj_cloud_main_start), text("tv_start_game"));
    }
}
