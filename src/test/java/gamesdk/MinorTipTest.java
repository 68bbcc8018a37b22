package gamesdk;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/**
 * Minors: with no play time left the login stops at the notice; with time the minor gets the tip for the
 * game's age rating after the welcome popup, and continuing completes the login.
 */
@RunWith(RobolectricTestRunner.class)
public class MinorTipTest extends ServerTestBase {

    @Test
    public void minorWithoutTimeIsStoppedAndWithTimeSeesTheAgeTip() throws Exception {
        StandInServer.User minor = server.user("13800138017");
        minor.adult = false;
        minor.gameLeftMillis = 0;
        server.ageRating = "12";
        openLogin();
        submitSmsLogin(server, "13800138017");
        assertShown(str("pridevel_gamesdk_cais_invalid_time_desc"));
        tapText(str("pridevel_gamesdk_button_text_confirm"));
        AppHarness.settle(1000);
        assertFalse(mainStarted());

        minor.gameLeftMillis = 60 * 60000L;
        submitSmsLogin(server, "13800138017");
        assertShown(str("pridevel_gamesdk_cais_minor_tip_twelve"));
        assertFalse(mainStarted());
        tap("btn_neutral");
        assertNotNull(awaitMain());
    }
}
