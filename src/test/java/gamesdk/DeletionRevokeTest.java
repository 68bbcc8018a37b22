package gamesdk;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** A pending account deletion is shown at login; cancel keeps it, continue revokes it. */
@RunWith(RobolectricTestRunner.class)
public class DeletionRevokeTest extends ServerTestBase {

    @Test
    public void cancelKeepsThePendingDeletionAndContinueRevokesIt() throws Exception {
        StandInServer.User user = server.user("13800138011");
        user.unsubState = 1;
        user.cancelUnsubToken = "revoke-token";
        openLogin();
        submitSmsLogin(server, "13800138011");
        assertShown("138****8011");

        tapText(str("pridevel_gamesdk_button_text_cancel"));
        waitFor(AccountPages::loginPageShown);
        assertTrue(loginPageShown());
        assertEquals(1, user.unsubState);

        submitSmsLogin(server, "13800138011");
        tapText(str("pridevel_gamesdk_button_text_continue_login"));
        assertNotNull(awaitMain());
        assertEquals(0, user.unsubState);
        // Exactly one revoke request shows that the cancel path did not send one.
        assertEquals(1, count(server, "passportv2/client/user/cancelunsubscribe"));
    }
}
