/*
 * Validates download URLs: http or https, a non-empty host, no user info, and no surrounding
 * whitespace.
 */
package com.pridevel.promilia.cloud.utils;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;

public final class DownloadUrlValidator {

    private DownloadUrlValidator() {
    }

    /**
     * Looser than isValid: " x " has a value here but fails isValid because it is not trimmed.
     */
    public static boolean hasValue(String url) {
        return url != null && !TextUtils.isEmpty(url.trim());
    }

    public static boolean isValid(String url) {
        if (TextUtils.isEmpty(url) || !url.equals(url.trim())) {
            return false;
        }
        try {
            URI uri = new URI(url);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !TextUtils.isEmpty(uri.getHost())
                    && TextUtils.isEmpty(uri.getRawUserInfo());
        } catch (URISyntaxException e) {
            return false;
        }
    }
}
