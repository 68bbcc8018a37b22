/*
 * Error page laid over the QR scanner when a scanned code is rejected, showing the given message
 * with a retry button and a cancel button. Both buttons share one debounced click handler. Retry
 * clears the scanner's paused state, pops this overlay and restarts the camera. Cancel closes the
 * whole scanner through QRScanLayout.closeScanner.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import gamesdk.DebouncedClickListener;
import gamesdk.ResourceUtils2;

/**
 * Shown over the scanner when the scanned code is rejected: the server's message, "retry" to scan
 * again, "cancel" to close the scanner.
 */
public class QRScanErrorLayout extends FrameLayout implements DebouncedClickListener {
    public final Activity activity;
    public final QRScanLayout scanLayout;

    public QRScanErrorLayout(Activity activity, QRScanLayout scanLayout, String message) {
        super(activity);
        this.activity = activity;
        this.scanLayout = scanLayout;
        // The double-check layout is inflated straight into this FrameLayout, so rootView is this
        // view itself.
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_double_check"), this);
        TextView content = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        content.setText(message);
        // The layout's confirm button is reused as the retry button by relabelling its inner
        // tv_name text.
        View retry = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        ((TextView) retry.findViewById(ResourceUtils2.getViewId(activity, "tv_name")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_retry"));
        retry.setOnClickListener(this);
        View cancel = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        ((TextView) cancel.findViewById(ResourceUtils2.getViewId(activity, "tv_name")))
                .setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        cancel.setOnClickListener(this);
        // btn_neutral may not exist in this layout, hence the null check; when present it is
        // hidden so only two buttons show.
        View neutral = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_neutral"));
        if (neutral != null) {
            neutral.setVisibility(GONE);
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        // Ids are resolved by resource name on every click and compared with the clicked view's
        // id.
        if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            // Undoes the scanner's paused state; unlike QRScanLayout.startScanning it does not
            // call decodeContinuous again.
            scanLayout.paused = false;
            scanLayout.callback.popOverlay();
            scanLayout.barcodeView.resume();
            scanLayout.startScanLineAnimation();
            scanLayout.scanning = true;
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            scanLayout.closeScanner();
        }
    }
}
