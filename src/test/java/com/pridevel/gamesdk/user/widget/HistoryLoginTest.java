/*
 * Logs a phone in by SMS, logs out, then logs the same account back in from the saved-account
 * entry of the login page. The passport list proves the second login used user/tokenlogin with the
 * first login's token rather than another SMS code.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** History account: after a logout the login page offers the saved account, which logs in by its token. */
@RunWith(RobolectricTestRunner.class)
public class HistoryLoginTest extends ServerTestBase {

    @Test
    public void savedAccountLogsInByToken() throws Exception {
        String phone = "13800138007";
        Activity activity = LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, phone));
        String utoken = server.user(phone).utoken;
        MJUnionHelper.logout(activity, "");
        // Gives the logout request and the return to the login page a second to finish before the
        // tap.
        AppHarness.settle(1000);

        LoginPages.tap("fl_login_root");
        // The saved account is shown masked: the first three and last four digits of the number.
        assertEquals("138****8007", LoginPages.text("tv_user_name"));
        LoginPages.tap("btn_login");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(utoken, SessionHolder.session.user.getUtoken());
        assertEquals(2, gamesdk.LoginManager.getInstance().loginState);
        assertEquals("[sms/sendsms, user/phonelogin, user/logout, user/tokenlogin]", LoginPages.passport(server).toString());
    }
}
