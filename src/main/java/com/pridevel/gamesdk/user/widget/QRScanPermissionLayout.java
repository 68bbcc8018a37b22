/*
 * Builds a confirmation panel from the shared double-check layout, with a button that opens
 * settings, a cancel button, and the neutral button hidden. Clicks arrive through
 * onDebouncedClick, which compares the clicked view's id with ids looked up by name at click time.
 * Confirm launches the system app-details settings screen for this package. Cancel asks the owning
 * QRScanLayout to close its scanner. The Activity passed in serves as the view context, the source
 * of every resource lookup and the source of the package name.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.helper.MJGSDKHelper;

import gamesdk.DebouncedClickListener;
import gamesdk.ResourceUtils2;

import java.util.HashMap;

/**
 * QR Scan Permission Layout
 */
public class QRScanPermissionLayout extends FrameLayout implements DebouncedClickListener {
    public final Activity activity;
    /**
     * Owning scanner; when null, cancel does nothing.
     */
    public final QRScanLayout scanLayout;

    public QRScanPermissionLayout(Activity activity, QRScanLayout scanLayout) {
        super(activity);
        this.activity = activity;
        this.scanLayout = scanLayout;
        initViews();
    }

    public final void initViews() {
        // Inflating with this as the root attaches the layout's children to this FrameLayout, so
        // later lookups on rootView search them.
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_double_check"), this);
        TextView contentTextView = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        contentTextView.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_qr_permission_content"));

        View confirmBtn = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        // Each button is a container with its own tv_name label, so the label is looked up inside
        // the button; a lookup on the whole layout would return the first tv_name only.
        TextView confirmTv = confirmBtn.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        confirmTv.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_go_setting"));
        confirmBtn.setOnClickListener(this);

        View cancelBtn = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView cancelTv = cancelBtn.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        cancelTv.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        cancelBtn.setOnClickListener(this);

        View neutralBtn = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_neutral"));
        // The shared layout may or may not contain a neutral button; the null check lets it work
        // either way, and hiding it leaves two buttons.
        if (neutralBtn != null) {
            neutralBtn.setVisibility(GONE);
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        // Ids are resolved by name on every click and compared with the clicked view's id; any
        // other id is ignored.
        if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI selects this app's own details page rather than a general
                // settings screen.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            } catch (Exception e) {
                // If no activity handles the intent or the launch throws, the error is printed and
                // an analytics event with no parameters is sent instead of letting the exception
                // escape the click.
                e.printStackTrace();
                MJGSDKHelper.analytics("sdk_runtime_error_sdk_qrscan_permission_exception", new HashMap<>());
            }
        } else if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            if (scanLayout != null) {
                scanLayout.closeScanner();
            }
        }
    }
}
