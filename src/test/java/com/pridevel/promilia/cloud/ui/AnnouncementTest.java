/*
 * Registers a browser activity that resolves https and http VIEW intents, logs in, opens the
 * announcements, and waits for the newest window's web view to load the first detail page over
 * https. The test then plays the web engine's callbacks by hand and switches to the second
 * announcement. Last, it calls the client's shouldOverrideUrlLoading with built requests to check
 * the link rules: a same-host link without a gesture loads in place, a tapped foreign link starts
 * a browser VIEW intent, and a foreign link without a gesture is taken over and shows the error
 * layout.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The announcement list, each detail page in the web view (https, from the backend), and the
 * link rules: a tapped link goes to the browser, a page-made navigation stays only on the same host.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest extends ServerTestBase {

    /** A browser for https and http links, as a device has. */
    static void installBrowser() {
        // The component exists only in the shadow package manager, so VIEW intents resolve to it
        // without any installed app.
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packageManager.addActivityIfNotPresent(browser);
        // DEFAULT and BROWSABLE are both added, so intents that carry the browsable category, like
        // the download page's, also resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        packageManager.addIntentFilterForActivity(browser, filter);
    }

    /**
     * Builds a main-frame GET request that is never a redirect; only the URL and whether a user
     * gesture caused it vary, and those are what the link rules read.
     */
    private static WebResourceRequest navigation(String url, boolean gesture) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return gesture; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void listDetailAndLinkRules() throws Exception {
        installBrowser();
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHarness.loginWithSmsCode(server, "13800000011");
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("btn_document").performClick();
        // The server is reached over http, but the detail pages are expected at the same origin
        // under https, so the expected URLs swap the scheme.
        String https = server.getOrigin().replace("http:", "https:");
        WebView[] detail = new WebView[1];
        assertTrue(AppHarness.waitFor(() -> {
            // The detail web view is looked up in the newest window on each poll, since the detail
            // is not in the main activity's view tree.
            detail[0] = AppHarness.windows().get(AppHarness.windows().size() - 1).findViewById(R.id.wv_announcement_detail);
            return detail[0] != null && (https + "/announce/content/1.html").equals(shadowOf(detail[0]).getLastLoadedUrl());
        }));
        WebView web = detail[0];
        List<String> texts = AppHarness.screenTexts();
        assertTrue(texts.contains("Version notice") && texts.contains("Maintenance notice"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The web engine's part: the page loads, then the width fix script answers.
        client.onPageStarted(web, https + "/announce/content/1.html", null);
        client.onPageFinished(web, https + "/announce/content/1.html");
        // Answering the width-fix script with the string "null" completes the load sequence; only
        // then must the web view be visible.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        AppHarness.settle(100);
        assertEquals(View.VISIBLE, web.getVisibility());

        ((RecyclerView) AppHarness.awaitView("rv_announcement_list")).getChildAt(1).performClick();
        assertTrue(AppHarness.waitFor(() -> (https + "/announce/content/2.html").equals(shadowOf(web).getLastLoadedUrl())));
        assertEquals("Maintenance notice", ((TextView) AppHarness.awaitView("tv_announcement_detail_title")).getText().toString());

        // false means the web view loads a same-host page itself, even with no gesture.
        assertFalse(client.shouldOverrideUrlLoading(web, navigation(https + "/announce/content/2b.html", false)));
        assertTrue(client.shouldOverrideUrlLoading(web, navigation("https://example.org/news", true)));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());

        // A foreign URL with no gesture is taken over, and the error layout is shown instead of
        // the page.
        assertTrue(client.shouldOverrideUrlLoading(web, navigation("https://example.org/elsewhere", false)));
        assertEquals(View.VISIBLE, AppHarness.awaitView("ll_announcement_detail_error").getVisibility());
    }
}
