/*
 * Seeds a banned user state with an intro text, logs in by SMS, and checks that the intro is
 * shown. It then checks that confirming the notice returns to the login page and that the main
 * activity never starts.
 */
package gamesdk;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** User state: a banned account stops at the ban notice and goes back to login. */
@RunWith(RobolectricTestRunner.class)
public class UserStateTest extends ServerTestBase {

    @Test
    public void bannedAccountStopsAtTheBanNotice() throws Exception {
        StandInServer.User user = server.user("13800138013");
        user.userState = 2;
        user.userStateIntro = "cheating";
        openLogin();
        submitSmsLogin(server, "13800138013");
        assertShown("cheating");

        tapText(str("pridevel_gamesdk_button_text_confirm"));
        waitFor(AccountPages::loginPageShown);
        assertTrue(loginPageShown());
        // Settling three seconds gives any delayed start time to happen before the test asserts
        // that main did not start.
        AppHarness.settle(3000);
        assertFalse(mainStarted());
    }
}
