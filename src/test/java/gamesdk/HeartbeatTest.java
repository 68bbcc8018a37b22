package gamesdk;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/**
 * For a minor the anti-addiction heartbeat warns once each at 15, 5 and 1 minutes left, and when the time
 * runs out (the last minute counted down) the account is logged out with the timeout notice.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest extends ServerTestBase {

    @Test
    public void minorIsWarnedAt15And5And1MinutesThenLoggedOut() throws Exception {
        server.heartbeatSeconds = 10;
        StandInServer.User user = server.user("13800138061");
        user.adult = false;
        // Each heartbeat takes 10 s off; the first one after login leaves 15 minutes.
        user.gameLeftMillis = 15 * 60000L + 10000L;
        openLogin();
        submitSmsLogin(server, "13800138061");
        tap("btn_neutral");
        String unit = str("pridevel_gamesdk_cais_count_down_unit");
        awaitToast("15" + unit);
        // Each tip is given once: the next heartbeats, still under 15 minutes, say nothing.
        int toasts = ShadowToast.shownToastCount();
        AppHarness.settle(25000);
        assertEquals(toasts, ShadowToast.shownToastCount());

        user.gameLeftMillis = 5 * 60000L + 10000L;
        awaitToast("5" + unit);

        user.gameLeftMillis = 60000L + 10000L;
        awaitToast("1" + unit);
        assertNotNull(MJGSDKHelper.getUserInfo());
        assertShown(str("pridevel_gamesdk_cais_time_out_desc"));
        assertNull(MJGSDKHelper.getUserInfo());
    }

    private static void awaitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
