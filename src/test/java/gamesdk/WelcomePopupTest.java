package gamesdk;

import com.pridevel.promilia.cloud.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** Job 11, welcome popup: it names the account; switching account goes back to the login page and the login does not complete. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePopupTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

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
