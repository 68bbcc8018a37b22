/*
 * Logs in, opens the download page, and waits until both QR image views hold drawables. open taps
 * a button and returns the next started activity intent after asserting that it is a browsable
 * VIEW intent. The Android, iOS and PC buttons must point at the server's download paths, and both
 * QR images must have been fetched from the server, with no QR state text shown.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.Intent;
import android.widget.ImageView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download page opens the iOS, PC and Android links in the browser and shows both QR images. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends ServerTestBase {

    private Intent open(String buttonId) {
        AppHarness.findView(buttonId).performClick();
        // If the click starts nothing, the intent is null and the next line fails with a
        // NullPointerException rather than an assertion.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        return intent;
    }

    @Test
    public void linksOpenInBrowserAndQrImagesLoad() throws Exception {
        // The same browser registration as the announcement test gives these VIEW intents an
        // activity to resolve to.
        AnnouncementTest.installBrowser();
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHarness.loginWithSmsCode(server, "13800000012");
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("btn_download_top").performClick();
        AppHarness.waitFor(() -> AppHarness.findView("iv_main_qrcode") != null && AppHarness.findView("iv_cloud_qrcode") != null
                && ((ImageView) AppHarness.findView("iv_main_qrcode")).getDrawable() != null
                && ((ImageView) AppHarness.findView("iv_cloud_qrcode")).getDrawable() != null);

        // btn_main_other is tapped before the three link buttons are looked up by open.
        AppHarness.awaitView("btn_main_other").performClick();
        assertEquals(server.getOrigin() + "/download/android", open("btn_main_android").getDataString());
        assertEquals(server.getOrigin() + "/download/ios", open("btn_main_ios").getDataString());
        assertEquals(server.getOrigin() + "/download/launcher", open("btn_main_pc").getDataString());

        assertNotNull(((ImageView) AppHarness.awaitView("iv_main_qrcode")).getDrawable());
        assertNotNull(((ImageView) AppHarness.awaitView("iv_cloud_qrcode")).getDrawable());
        assertNull(AppHarness.findView("tv_main_qrcode_state"));
        // Request strings have the form method plus path without a leading slash, matching the
        // server's request log.
        assertTrue(server.requests.contains("GET qr/native.png") && server.requests.contains("GET qr/micro.png"));
    }
}
