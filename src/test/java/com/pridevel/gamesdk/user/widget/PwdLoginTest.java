package com.pridevel.gamesdk.user.widget;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Reset password and password login: the password set on the reset page logs the phone in. */
@RunWith(RobolectricTestRunner.class)
public class PwdLoginTest extends ServerTestBase {

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        String phone = "13800138002";
        LoginPages.open();
        LoginPages.resetPassword(server, phone, "abc12345");
        assertNotNull(server.user(phone).pwd);

        // Back on the password page, which holds the phone just reset.
        assertEquals(phone, LoginPages.text("et_phone_number"));
        LoginPages.type("et_password", "abc12345");
        LoginPages.check();
        LoginPages.tap("btn_login");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        assertEquals(2, SessionHolder.session.user.getAccountType());
        assertEquals("[sms/sendsms, user/resetpwd, user/pwdlogin]", LoginPages.passport(server).toString());
    }
}
