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
 * Real name: the form certifies the identity (closing it asks first); a failed answer keeps the form, a
 * passing one lets the login on.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest extends ServerTestBase {

    @Test
    public void failedCertificationKeepsTheFormAndAPassingOneLetsTheLoginOn() throws Exception {
        StandInServer.User user = server.user("13800138014");
        user.realNameState = 2;
        user.certifyResult = 2;
        openLogin();
        submitSmsLogin(server, "13800138014");
        // Closing asks to confirm; going on with the verification keeps the form.
        tap("iv_close");
        assertShown(str("pridevel_gamesdk_real_name_double_check"));
        tap("btn_cancel");
        assertFalse(shown(str("pridevel_gamesdk_real_name_double_check")));
        type("et_idcard_name", "Zhang San");
        type("et_idcard_number", "11010119900307451x");
        tap("btn_auth");
        assertShown("please complete real-name verification");
        assertNotNull(LoginPages.view("btn_auth"));

        user.certifyResult = 0;
        AppHarness.settle(1300);
        tap("btn_auth");
        assertNotNull(awaitMain());
        assertEquals(0, user.realNameState);
        // The server has the identity the form encrypted (its check letter in capitals).
        assertEquals("11010119900307451X", user.identityCard);
    }
}
