/*
 * Opens a download link in an external browsable activity, showing a toast instead when the URL
 * fails DownloadUrlValidator or no activity can take it.
 */
package com.pridevel.promilia.cloud.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

public final class DownloadLinkLauncher {

    private DownloadLinkLauncher() {
    }

    public static void open(Context context, String downloadUrl) {
        if (context == null) {
            return;
        }
        // Invalid URLs are logged without their value and stop here.
        if (!DownloadUrlValidator.isValid(downloadUrl)) {
            LogUtils.dev("download aborted: invalid url");
            MJToast.show(context, R.string.mj_cloud_download_url_invalid);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            // Adding the browsable category limits the resolved targets to activities that accept
            // links from a browser context.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Checked before starting so a missing handler gets a toast rather than an exception.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                MJToast.show(context, R.string.mj_cloud_download_link_failed);
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Logs only the exception class name, not the URL.
            LogUtils.dev("download open browser failed: " + e.getClass().getSimpleName());
            MJToast.show(context, R.string.mj_cloud_download_link_failed);
        }
    }
}
