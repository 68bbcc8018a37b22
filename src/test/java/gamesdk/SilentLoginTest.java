package gamesdk;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Silent auto login: after a login, the next login screen logs the last account in by its token, untouched. */
@RunWith(RobolectricTestRunner.class)
public class SilentLoginTest extends ServerTestBase {

    @Test
    public void lastAccountLogsInByToken() throws Exception {
        String phone = "13800138004";
        LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, phone));
        String utoken = server.user(phone).utoken;

        LoginPages.open();
        assertNotNull(LoginPages.awaitMain());
        assertEquals(utoken, SessionHolder.session.user.getUtoken());
        assertEquals(1, LoginManager.getInstance().loginState);
        assertEquals("[sms/sendsms, user/phonelogin, user/tokenlogin]", LoginPages.passport(server).toString());
    }
}
