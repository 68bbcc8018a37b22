/*
 * Makes the server report a forced update for a version one above the build's own. The test
 * accepts consent on LoginActivity and expects the update tips to replace the phone login page.
 * Confirming the dialog must start a VIEW intent at the server's download link.
 */
package com.pridevel.promilia.cloud.activity;

import android.content.Intent;
import android.widget.CheckBox;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.BuildConfig;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The force-update check of the login screen: an older install stops at the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateTest extends ServerTestBase {

    @Test
    public void olderInstallShowsUpdateDialogWhoseConfirmOpensDownload() throws Exception {
        server.appVersionType = 2;
        // VERSION_CODE + 1 makes the installed build older than the one offered. With an equal
        // code, as LoginScreenTest uses, the flow goes on.
        server.appVersionCode = BuildConfig.VERSION_CODE + 1;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHarness.waitFor(() -> AppHarness.findView("btn_agree") != null);
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        AppHarness.awaitView("btn_agree").performClick();

        assertTrue(AppHarness.waitFor(() ->
                AppHarness.screenTexts().contains(login.getString(R.string.mj_cloud_force_update_tips))));
        // No phone field is shown, because the dialog stops the way to the login page.
        assertNull(AppHarness.findView("et_phone_number"));
        AppHarness.settle(500);
        AppHarness.awaitView("mj_cloud_tips_btn_ok").performClick();

        Intent browser;
        // Started intents are drained until one with the VIEW action turns up, skipping any
        // others. If none turns up, browser ends as null and getDataString fails the test with a
        // NullPointerException.
        do {
            browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction()));
        assertEquals(server.getOrigin() + "/download/android", browser.getDataString());
    }
}
