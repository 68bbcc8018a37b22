package gamesdk;

import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.utils.DomainUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Retries of a login rotate the user domains: two tries on a failing domain, then the next one, which stays chosen. */
@RunWith(RobolectricTestRunner.class)
public class DomainRotationTest extends ServerTestBase {

    @Test
    public void failingDomainIsLeftForTheNext() throws Exception {
        String phone = "13800138023";
        LoginPages.open();
        LoginPages.resetPassword(server, phone, "abc12345");
        // As the union config would list them: the first user domain answers 404.
        DomainUtils.getInstance().setUserDomainList(Arrays.asList(server.getOrigin() + "/gone", server.getOrigin()));
        DomainUtils.getInstance().setUserDomainIndex(0);

        LoginPages.type("et_password", "abc12345");
        LoginPages.check();
        LoginPages.tap("btn_login");
        assertNotNull(LoginPages.awaitMain());
        List<String> logins = new ArrayList<>();
        for (String r : new ArrayList<>(server.requests)) {
            if (r.endsWith("pwdlogin")) {
                logins.add(r);
            }
        }
        assertEquals(Arrays.asList("POST gone/passportv2/client/user/pwdlogin", "POST gone/passportv2/client/user/pwdlogin",
                "POST passportv2/client/user/pwdlogin"), logins);
        assertEquals(1, DomainUtils.getInstance().getUserDomainIndex());
    }
}
