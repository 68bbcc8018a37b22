/*
 * Gives the shadow telephony manager a line number and a SIM operator before the login pages open,
 * so the SDK shows the one-key page with that number masked. One tap after ticking the agreement
 * logs the user in through a single user/clicklogin request, with no SMS code.
 */
package com.pridevel.gamesdk.user.widget;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** One-key login: with a carrier SIM the SDK opens the one-key page, which logs the SIM's number in. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyLoginTest extends ServerTestBase {

    @Test
    public void simNumberLogsInWithOneTap() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The +86 prefix is dropped: the page shows 138****8003, and the server user is looked up
        // as 13800138003.
        shadowOf(tm).setLine1Number("+8613800138003");
        shadowOf(tm).setSimOperator("46001");
        LoginPages.open();
        assertEquals("138****8003", LoginPages.text("tv_phone_number"));

        LoginPages.check();
        LoginPages.tap("btn_login");
        assertNotNull(LoginPages.awaitMain());
        assertEquals(server.user("13800138003").utoken, SessionHolder.session.user.getUtoken());
        // A one-key login leaves account type 10 on the user.
        assertEquals(10, SessionHolder.session.user.getAccountType());
        assertEquals("[user/clicklogin]", LoginPages.passport(server).toString());
    }
}
