/*
 * Drives the SDK's login pages through LoginPages against the server that ServerTestBase starts.
 * The first TapTap login must pass through phone binding, and after a logout a second TapTap login
 * must reach the main screen directly. Both logins go through logInWithTapTap, which depends on
 * the TapTap authorization being the latest AlertDialog shown. The final passport list checks the
 * order of backend calls across both rounds.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** TapTap and bind phone: a new TapTap account must bind a phone (needBind); after that it logs straight in. */
@RunWith(RobolectricTestRunner.class)
public class TapTapLoginTest extends ServerTestBase {

    @Test
    public void newTapTapAccountBindsPhoneThenLogsIn() throws Exception {
        // This phone is the key into server.user for both utoken checks, so the second login is
        // shown to reach the same account the first one bound.
        String phone = "13800138008";
        Activity activity = LoginPages.open();
        logInWithTapTap();
        LoginPages.find("btn_bind");
        LoginPages.fillCode(server, phone);
        LoginPages.tap("btn_bind");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        assertEquals(4, SessionHolder.session.user.getAccountType());

        MJUnionHelper.logout(activity, "");
        // Lets the logout request answer and the login screen come back before the next taps.
        AppHarness.settle(1000);
        LoginPages.tap("fl_login_root");
        LoginPages.tap("tv_other_account_login");
        logInWithTapTap();
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        // The second round has only third/login after user/logout, with no sms/sendsms or
        // third/bindphone, so the binding made in the first round held.
        assertEquals("[third/login, sms/sendsms, third/bindphone, user/logout, third/login]", LoginPages.passport(server).toString());
    }

    /** Taps the TapTap label and authorizes on the TapTap plugin's page. */
    private static void logInWithTapTap() throws InterruptedException {
        LoginPages.check();
        LoginPages.tapText(LoginPages.str("pridevel_gamesdk_login_taptap"));
        // getLatestAlertDialog returns the most recent dialog Robolectric recorded, so this must
        // run right after the tap that opens the authorization.
        AlertDialog authorize = ShadowAlertDialog.getLatestAlertDialog();
        authorize.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(1000);
    }
}
