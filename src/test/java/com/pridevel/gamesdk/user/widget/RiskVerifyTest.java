/*
 * Sets a password by reset, marks the phone for a phone decision, then tries a password login.
 * That login yields no session and shows the verify page with the masked number. After the SMS
 * code is entered the login goes through. A decision check request and a second user/pwdlogin show
 * the retry.
 */
package com.pridevel.gamesdk.user.widget;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SMS risk verify: a password login the server answers with 32000 (phone decision) goes on after the phone's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RiskVerifyTest extends ServerTestBase {

    @Test
    public void riskyLoginPassesAfterPhoneCode() throws Exception {
        String phone = "13800138006";
        LoginPages.open();
        LoginPages.resetPassword(server, phone, "abc12345");
        server.markRisk(phone, "DECISION_PHONE");
        LoginPages.type("et_phone_number", phone);
        LoginPages.type("et_password", "abc12345");
        LoginPages.check();
        LoginPages.tap("btn_login");
        // The first pwdlogin is answered with the risk code, so no user is set yet.
        assertNull(SessionHolder.session.user);

        assertTrue(LoginPages.text("tv_phone_number").endsWith("138****8006"));
        LoginPages.tap("tv_code_countdown");
        LoginPages.waitFor(() -> server.getSmsCode(phone) != null);
        LoginPages.type("et_verify_code", server.getSmsCode(phone));
        LoginPages.tap("btn_verify");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        // The verification goes through rc/web/decision/check, which is not in the passport list
        // below.
        assertTrue(server.requests.contains("POST rc/web/decision/check"));
        // The second user/pwdlogin is the retry after verification, carrying the same password.
        assertEquals("[sms/sendsms, user/resetpwd, user/pwdlogin, user/pwdlogin]", LoginPages.passport(server).toString());
    }
}
