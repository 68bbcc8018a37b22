package gamesdk;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A saved token the server no longer accepts (401): the silent login drops that account and asks for a new login. */
@RunWith(RobolectricTestRunner.class)
public class TokenExpiryTest extends ServerTestBase {

    @Test
    public void expiredTokenDropsAccountAndShowsLogin() throws Exception {
        String phone = "13800138015";
        LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, phone));
        // Logged in elsewhere since: the saved token is no longer valid.
        server.user(phone).utoken = "issued-elsewhere";

        LoginPages.open();
        assertTrue(LoginPages.tips().toString(), LoginPages.waitFor(() -> LoginPages.tips().stream().anyMatch(t -> t.startsWith("401: "))));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertTrue(LoginManager.getInstance().accountList.isEmpty());
        assertNotNull(LoginPages.find("et_verify_code"));
        assertEquals("[sms/sendsms, user/phonelogin, user/tokenlogin]", LoginPages.passport(server).toString());
    }
}
