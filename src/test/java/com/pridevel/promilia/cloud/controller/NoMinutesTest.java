/*
 * Drives login for a user given no first-login bonus minutes and checks that the main screen's
 * start button reports having no time. Tapping start must open the mall product list and must not
 * ask the server for node status, so no session path begins.
 */
package com.pridevel.promilia.cloud.controller;

import android.app.Activity;
import android.widget.TextView;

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

/** Without minutes or card the start button says so, and tapping it opens the mall instead of a session. */
@RunWith(RobolectricTestRunner.class)
public class NoMinutesTest extends ServerTestBase {

    @Test
    public void startWithoutTimeOpensMall() throws Exception {
        // Zero bonus minutes is what leaves the new account with no playable time; the start label
        // checked below depends on it.
        server.firstLoginBonusMinutes = 0;
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, "13800000006");
        assertEquals(main.getString(R.string.mj_cloud_main_start_no_time),
                ((TextView) AppHarness.awaitView("tv_start_game")).getText().toString());

        AppHarness.awaitView("start_game").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("rv_mall_products") != null));
        assertFalse(server.requests.contains("GET cloud-game/client/node/status/list"));
    }
}
