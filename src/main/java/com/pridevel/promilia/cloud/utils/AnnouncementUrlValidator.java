/*
 * Checks announcement URLs: a content URL must be https, have a host, carry no user info and have
 * no surrounding whitespace. Navigation is allowed only between two such URLs on the same host.
 */
package com.pridevel.promilia.cloud.utils;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public final class AnnouncementUrlValidator {

    private static final String HTTPS_SCHEME = "https";

    private AnnouncementUrlValidator() {
    }

    public static boolean isValidContentUrl(String url) {
        URI uri = parse(url);
        return uri != null
                && HTTPS_SCHEME.equalsIgnoreCase(uri.getScheme())
                && !TextUtils.isEmpty(uri.getHost())
                && TextUtils.isEmpty(uri.getRawUserInfo());
    }

    public static boolean isAllowedMainFrameNavigation(String initialUrl, String targetUrl) {
        URI initialUri = parse(initialUrl);
        URI targetUri = parse(targetUrl);
        return isValidContentUrl(initialUrl)
                && isValidContentUrl(targetUrl)
                && initialUri != null
                && targetUri != null
                && initialUri.getHost().equalsIgnoreCase(targetUri.getHost());
    }

    private static URI parse(String url) {
        // Strings with leading or trailing whitespace are rejected outright instead of being
        // trimmed.
        if (TextUtils.isEmpty(url) || !url.equals(url.trim())) {
            return null;
        }
        try {
            return new URI(url);
        } catch (URISyntaxException e) {
            return null;
        }
    }
}
