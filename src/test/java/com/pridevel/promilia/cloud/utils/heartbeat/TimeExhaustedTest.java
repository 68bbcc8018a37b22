/*
 * Drives the time-exhausted heartbeat end to end against the test server. The game is entered
 * first, and then the user's minutes are set to zero. The next heartbeat makes the game start
 * MainActivity with the exhausted flag. The test then builds MainActivity from that intent and
 * checks that the runs-out notice is on screen.
 */
package com.pridevel.promilia.cloud.utils.heartbeat;

import android.content.Intent;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.GameEntry;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** When the heartbeat finds the play time used up, the game goes back home, which tells the player why. */
@RunWith(RobolectricTestRunner.class)
public class TimeExhaustedTest extends ServerTestBase {

    private static final String PHONE = "13800000015";

    @Test
    public void usedUpTimeReturnsHomeWithNotice() throws Exception {
        // A one-second heartbeat lets the zeroed time be noticed within the wait for the started
        // intent.
        server.gameHeartbeatSeconds = 1;
        CloudGameActivity game = GameEntry.enter(server, PHONE);
        // Zeroing the minutes after entering means the game is already running when the heartbeat
        // reports no time left.
        server.setMinutes(PHONE, 0, 0);

        Intent home = AppHarness.waitForStartedIntent();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(MainActivity.EXTRA_HEARTBEAT_TIME_EXHAUSTED, false));
        // Robolectric records the started intent rather than launching it, so the game is finished
        // and MainActivity is built by hand from the captured intent, extras included.
        game.finish();
        Robolectric.buildActivity(MainActivity.class, home).setup();
        // Gives posted main-looper work 300 ms to put the notice on screen.
        AppHarness.settle(300);
        assertTrue(AppHarness.screenTexts().contains(game.getString(R.string.mj_cloud_heartbeat_time_runs_out)));
    }
}
