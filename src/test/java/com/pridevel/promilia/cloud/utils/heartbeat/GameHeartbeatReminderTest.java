package com.pridevel.promilia.cloud.utils.heartbeat;

import android.content.Intent;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.GameEntry;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Game heartbeat outcomes while playing: a minor near the daily limit and a low balance each get their
 * reminder (the balance one after the other), and a ban ends the game and logs out with the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHeartbeatReminderTest extends ServerTestBase {

    private static final String PHONE = "13800000014";

    @Test
    public void remindersThenBanLogsOut() throws Exception {
        server.gameHeartbeatSeconds = 1;
        CloudGameActivity game = GameEntry.enter(server, PHONE);
        server.user(PHONE).adult = false;
        server.user(PHONE).gameLeftMillis = 4 * 60000L;
        server.setMinutes(PHONE, 14, 0);

        assertTrue(AppHarness.waitFor(() ->
                AppHarness.screenTexts().contains(game.getString(R.string.mj_cloud_heartbeat_time_left_format, 5))));
        // The balance reminder follows the other one after a pause.
        assertTrue(AppHarness.waitFor(() ->
                AppHarness.screenTexts().contains(game.getString(R.string.mj_cloud_heartbeat_asset_time_left_format, 15))));

        server.user(PHONE).userState = 2;
        server.user(PHONE).userStateIntro = "cheating";
        Intent login = AppHarness.waitForStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra(LoginActivity.EXTRA_LOGIN_INVALID_MESSAGE).endsWith("cheating"));
        assertFalse(WLCGConfig.isRunning());
        assertFalse(UserManager.isLoggedIn());
    }
}
