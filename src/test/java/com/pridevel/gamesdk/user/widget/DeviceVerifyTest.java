package com.pridevel.gamesdk.user.widget;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Device verify: a login the server answers with 11030 goes on after the SMS code of the masked phone. */
@RunWith(RobolectricTestRunner.class)
public class DeviceVerifyTest extends ServerTestBase {

    @Test
    public void newDeviceLoginPassesAfterSmsCode() throws Exception {
        String phone = "13800138005";
        LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, phone));
        server.markNewDevice(phone);

        // The next login is the silent one, which the server stops with 11030.
        LoginPages.open();
        assertTrue(LoginPages.text("tv_phone_number").endsWith("138****8005"));
        LoginPages.tap("tv_code_countdown");
        LoginPages.waitFor(() -> server.getSmsCode(phone) != null);
        LoginPages.type("et_verify_code", server.getSmsCode(phone));
        LoginPages.tap("btn_verify");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        assertEquals("[sms/sendsms, user/phonelogin, user/tokenlogin, sms/sendsms, user/verifydevice]",
                LoginPages.passport(server).toString());
    }
}
