/*
 * Logs a user in, then sets the account's real-name state on the server so that the next start is
 * refused. After the mobile-data warning, the account-abnormal notice must appear. Confirming it
 * must start LoginActivity with the relogin extra and leave UserManager logged out.
 */
package com.pridevel.promilia.cloud.controller;

import android.app.Activity;
import android.content.Intent;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Access refused for real name (76010): the account notice, and its confirm logs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RealNameBlockTest extends ServerTestBase {

    private static final String PHONE = "13800000005";

    @Test
    public void realNameRefusalLogsOutToLogin() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, PHONE);
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        // The state is changed after login, so only the start request meets the refusal, not the
        // login itself.
        server.user(PHONE).realNameState = 1;

        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        // Robolectric's network counts as mobile data, so the warning must be confirmed before the
        // start request is sent.
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_ok").performClick();
        assertTrue(AppHarness.waitFor(() ->
                AppHarness.screenTexts().contains(main.getString(R.string.mj_cloud_login_account_abnormal))));

        AppHarness.awaitView("mj_cloud_tips_btn_ok").performClick();
        Intent login = AppHarness.waitForStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra(LoginActivity.EXTRA_RELOGIN, false));
        assertFalse(UserManager.isLoggedIn());
    }
}
