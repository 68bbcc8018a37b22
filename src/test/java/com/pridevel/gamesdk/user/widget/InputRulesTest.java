/*
 * Walks the reset-password page with inputs it must refuse and checks the tip after each one. At
 * the end the server has seen only the one SMS request, so no refused input reached it.
 */
package com.pridevel.gamesdk.user.widget;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The phone and password rules of the reset page: each bad input is refused with its tip and nothing is sent. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest extends ServerTestBase {

    @Test
    public void badPhoneAndPasswordsAreRefused() throws Exception {
        LoginPages.open();
        LoginPages.tapText(LoginPages.str("pridevel_gamesdk_login_pwd"));
        LoginPages.tap("tv_forgot_password");

        // 12800138000 is refused as a phone number before any code is requested, so the server
        // holds no code for it.
        LoginPages.type("et_phone_number", "12800138000");
        LoginPages.tap("tv_code_countdown");
        assertEquals(LoginPages.str("pridevel_gamesdk_toast_input_phone_number"), LoginPages.text("tv_tip_head"));
        assertNull(server.getSmsCode("12800138000"));

        // A valid phone and its code are filled in first, so the later refusals can only come from
        // the password fields.
        LoginPages.fillCode(server, "13900139000");
        // Each row holds the first password, the second password and the resource name of the
        // expected tip. Eight letters and seven characters both get the second-rule tip, a
        // non-ASCII character gets the first-rule tip, and two differing passwords get the
        // mismatch tip.
        String[][] cases = {
                {"abcdefgh", "abcdefgh", "pridevel_gamesdk_password_invalid_second"},
                {"abc1234", "abc1234", "pridevel_gamesdk_password_invalid_second"},
                {"abc12345\u4e2d", "abc12345\u4e2d", "pridevel_gamesdk_password_invalid_first"},
                {"abc12345", "abc12346", "pridevel_gamesdk_password_inconsistent"},
        };
        for (String[] c : cases) {
            LoginPages.type("et_password_first", c[0]);
            LoginPages.type("et_password_second", c[1]);
            LoginPages.tap("btn_reset");
            // The first password doubles as the assertion message, naming the row that failed.
            assertEquals(c[0], LoginPages.str(c[2]), LoginPages.text("tv_tip_head"));
        }
        assertEquals("[sms/sendsms]", LoginPages.passport(server).toString());
    }
}
