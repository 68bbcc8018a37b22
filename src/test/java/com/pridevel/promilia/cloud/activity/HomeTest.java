/*
 * Logs in a phone whose account the server gives paid minutes and a monthly card, then reads the
 * home screen's fields. It checks that the login-bonus overlay absorbs the first back press and
 * then logs out. The relogin intent is handed to the LoginActivity controller kept from the start,
 * and the SDK's login page must then list the masked phone.
 */
package com.pridevel.promilia.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen shows the account and its time, and logging out leads back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestBase {

    private static final String PHONE = "13800000002";

    /**
     * findView returns null when the id is not on screen, so a missing field fails here with a
     * NullPointerException.
     */
    private static String text(String idName) {
        return ((TextView) AppHarness.findView(idName)).getText().toString();
    }

    @Test
    public void showsAssetsAndBonusThenBackWarnsAndLogoutReturnsToLogin() throws Exception {
        server.setMinutes(PHONE, 0, 120);
        // The card ends 3 days and half an hour from now: 3 * 24 * 3600000 + 1800000 ms. The
        // remaining line must read 3 days, so the extra half hour does not round up.
        server.user(PHONE).cardUntil = System.currentTimeMillis() + 3 * 24 * 3600_000L + 1800_000L;
        // The controller is kept so that the logout intent can later be delivered to this same
        // LoginActivity through newIntent.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, PHONE);

        assertEquals(main.getString(R.string.mj_cloud_main_pass_id_format, server.user(PHONE).uid), text("tv_pass_id"));
        assertEquals("120", text("tv_paid_time"));
        assertEquals("60", text("tv_free_time"));
        assertEquals(main.getString(R.string.mj_cloud_main_monthly_active), text("tv_monthly_status"));
        assertEquals(main.getString(R.string.mj_cloud_time_days_format, 3), text("tv_monthly_remain"));

        // The bonus overlay takes back presses until it is tapped away.
        main.onBackPressed();
        assertFalse(AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_press_again_to_exit)));
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        assertNull(AppHarness.findView("mj_cloud_login_bonus_root"));
        // With the overlay gone, a back press shows the press-again hint instead of finishing the
        // activity.
        main.onBackPressed();
        AppHarness.settle(100);
        assertTrue(AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_press_again_to_exit)));
        assertFalse(main.isFinishing());

        AppHarness.awaitView("btn_logout").performClick();
        // Logout starts LoginActivity with the relogin extra, which the test reads off the list of
        // started intents.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra(LoginActivity.EXTRA_RELOGIN, false));
        assertFalse(UserManager.isLoggedIn());

        // Robolectric does not run started intents by itself, so main is finished by hand and the
        // intent is given to the existing login.
        main.finish();
        login.newIntent(back);
        AppHarness.settle(500);
        assertNotNull(AppHarness.findView("tv_login_tip"));
        AppHarness.awaitView("fl_login_root").performClick();
        // The SDK's login page offers the account just used.
        assertTrue(AppHarness.waitFor(() -> AppHarness.screenTexts().contains("138****0002")));
    }
}
