/*
 * Pins the accept and reject rules of the download and announcement URL validators with fixed
 * strings. Download links pass with http or https in any letter case, and fail with leading
 * whitespace, user info, or other schemes. Announcement pages need https, and main-frame
 * navigation goes only to the root page's own host, compared without regard to case, and never to
 * a URL carrying user info.
 */
package com.pridevel.promilia.cloud.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Which links the app opens: downloads over http(s), announcement pages over https on their own host only. */
@RunWith(RobolectricTestRunner.class)
public class UrlValidatorsTest {

    @Test
    public void downloadUrls() {
        assertTrue(DownloadUrlValidator.isValid("https://example.org/app.apk"));
        assertTrue(DownloadUrlValidator.isValid("HTTP://example.org/app.apk"));
        // The leading space is not trimmed, so this string is rejected.
        assertFalse(DownloadUrlValidator.isValid(" https://example.org/app.apk"));
        assertFalse(DownloadUrlValidator.isValid("https://user:pw@example.org/app.apk"));
        assertFalse(DownloadUrlValidator.isValid("javascript:alert(1)"));
        assertFalse(DownloadUrlValidator.isValid("file:///sdcard/app.apk"));
    }

    @Test
    public void announcementNavigation() {
        String root = "https://news.example.org/a/1.html";
        assertTrue(AnnouncementUrlValidator.isValidContentUrl(root));
        assertFalse(AnnouncementUrlValidator.isValidContentUrl("http://news.example.org/a/1.html"));
        // The host compares without regard to case, but the parent domain example.org counts as a
        // different host.
        assertTrue(AnnouncementUrlValidator.isAllowedMainFrameNavigation(root, "https://NEWS.example.org/b"));
        assertFalse(AnnouncementUrlValidator.isAllowedMainFrameNavigation(root, "https://example.org/b"));
        assertFalse(AnnouncementUrlValidator.isAllowedMainFrameNavigation(root, "https://x@news.example.org/b"));
        // A matching host is not enough when the root page itself is plain http.
        assertFalse(AnnouncementUrlValidator.isAllowedMainFrameNavigation("http://news.example.org/a", "http://news.example.org/b"));
    }
}
