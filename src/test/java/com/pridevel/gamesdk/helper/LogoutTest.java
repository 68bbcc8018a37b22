package com.pridevel.gamesdk.helper;

import android.app.Activity;

import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Logout: the server is told, the session ends, the app is back at its login tip, and no silent login follows. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends ServerTestBase {

    @Test
    public void logoutEndsSessionAndAppShowsLogin() throws Exception {
        Activity activity = LoginPages.open();
        assertNotNull(LoginPages.loginBySms(server, "13800138014"));
        MJUnionHelper.logout(activity, "");
        LoginPages.waitFor(() -> LoginPages.passport(server).contains("user/logout"));

        assertEquals("[sms/sendsms, user/phonelogin, user/logout]", LoginPages.passport(server).toString());
        assertNull(SessionHolder.session.user);
        assertFalse(activity.getSharedPreferences("pridevel_gamesdk_auto_account", 0).getBoolean("lastLogined", true));
        assertNotNull(LoginPages.view("tv_login_tip"));
        // Tapping to log in again offers the saved account instead of logging it in silently.
        LoginPages.tap("fl_login_root");
        assertNotNull(LoginPages.view("tv_other_account_login"));
    }
}
