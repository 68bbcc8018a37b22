package com.pridevel.gamesdk.user.widget;

import android.webkit.WebView;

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
import static org.robolectric.Shadows.shadowOf;

/** SMS code: the server asks for a captcha first; once it is solved the code comes and logs the phone in. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest extends ServerTestBase {

    @Test
    public void captchaThenCodeLogsIn() throws Exception {
        String phone = "13800138001";
        server.markCaptcha(phone);
        LoginPages.open();
        LoginPages.type("et_phone_number", phone);
        LoginPages.check();
        LoginPages.tap("tv_code_countdown");
        assertNull(server.getSmsCode(phone));

        // The captcha page answers through the bridge it is given, as the real page does when solved.
        WebView captcha = (WebView) LoginPages.find("wb_webview");
        Object bridge = shadowOf(captcha).getJavascriptInterface("mjjsapi");
        bridge.getClass().getMethod("captchaResult", String.class).invoke(bridge, "{\"ret\":0,\"ticket\":\"t1\",\"randstr\":\"r1\"}");
        assertTrue(LoginPages.waitFor(() -> server.getSmsCode(phone) != null));

        LoginPages.type("et_verify_code", server.getSmsCode(phone));
        LoginPages.tap("btn_login");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).uid, SessionHolder.session.user.getUid());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        assertEquals("[sms/sendsms, sms/sendsms, user/phonelogin]", LoginPages.passport(server).toString());
    }
}
