package gamesdk;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** Welcome popup: it names the account; switching account goes back to the login page and the login does not complete. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePopupTest extends ServerTestBase {

    @Test
    public void welcomePopupNamesTheAccountAndSwitchGoesBackToLogin() throws Exception {
        openLogin();
        submitSmsLogin(server, "13800138018");
        assertEquals("138****8018", text("tv_welcome_title"));

        tap("btn_switch_account");
        waitFor(AccountPages::loginPageShown);
        assertTrue(loginPageShown());
        AppHarness.settle(4000);
        assertFalse(mainStarted());
    }
}
