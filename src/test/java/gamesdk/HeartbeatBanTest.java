/*
 * Logs a user in with a 10 s heartbeat and runs 30 s of looper time to show that the heartbeats
 * alone keep the session. It then bans the user on the server record and expects the next
 * heartbeat to show the reason and clear the user info.
 */
package gamesdk;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** A ban answered by the heartbeat logs the account out, and the app shows why. */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatBanTest extends ServerTestBase {

    @Test
    public void banInTheHeartbeatLogsOut() throws Exception {
        server.heartbeatSeconds = 10;
        loginToMain(server, "13800138062");
        StandInServer.User user = server.user("13800138062");
        AppHarness.settle(30000);
        assertNotNull(MJGSDKHelper.getUserInfo());

        // A userState of 2 with an intro text is the ban the server's heartbeat answer carries,
        // and that text is what the app must show.
        user.userState = 2;
        user.userStateIntro = "cheating";
        assertShown("cheating");
        assertNull(MJGSDKHelper.getUserInfo());
    }
}
