/*
 * Shows the result of a scanned QR code and lets the user approve or reject the login it carries.
 * initViews picks the message and the confirm button's state from qrBean. For a new device, the
 * button starts disabled and half transparent, and a QRScanCountdownTask is posted on the
 * main-thread handler to run one second later; otherwise the button is enabled at once. Both
 * buttons first cancel any pending countdown, read the remember checkbox and call
 * QrLoginApi.confirmScanLogin with the scan token, passing 0 for cancel and 1 for confirm. Cancel
 * then returns the owning QRScanLayout to scanning; confirm shows a loading dialog and hands
 * scanLayout to QRConfirmCallback.
 */
package com.pridevel.gamesdk.user.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.protocol.bean.QRBean;

import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.QRScanCountdownTask;
import gamesdk.QRConfirmCallback;
import gamesdk.QrCancelCallback;
import gamesdk.QrLoginApi;
import gamesdk.ResourceUtils2;

/**
 * QR Scan Success Layout
 */
public class QRScanSuccessLayout extends FrameLayout implements DebouncedClickListener {
    public final Activity activity;
    public final QRScanLayout scanLayout;
    public final QRBean qrBean;
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public CheckBox checkBox;
    public LinearLayout confirmButton;
    public TextView confirmText;
    /**
     * Seconds left on the new-device countdown, reset to 5 when the countdown starts; public so
     * the countdown task, which receives this layout, can reach it.
     */
    public int countdownSeconds = 5;
    public QRScanCountdownTask countdownTask;

    public QRScanSuccessLayout(Activity activity, QRScanLayout scanLayout, QRBean qrBean) {
        super(activity);
        this.activity = activity;
        this.scanLayout = scanLayout;
        this.qrBean = qrBean;
        initViews();
    }

    public final void initViews() {
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_scan_success"), this);
        TextView contentTextView = rootView.findViewById(ResourceUtils2.getViewId(activity, "tv_content"));
        String contentText;
        // A null qrBean is treated like a known device, both here and for the button state below.
        if (qrBean != null && qrBean.isNewDevice()) {
            contentText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_qr_pc_success_new_device");
        } else {
            contentText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_qr_pc_success_old_device");
        }
        contentTextView.setText(contentText);

        checkBox = rootView.findViewById(ResourceUtils2.getViewId(activity, "check_box"));

        View cancelBtn = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_cancel"));
        TextView cancelTv = cancelBtn.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        cancelTv.setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel"));
        cancelBtn.setOnClickListener(this);

        confirmButton = rootView.findViewById(ResourceUtils2.getViewId(activity, "btn_confirm"));
        confirmText = confirmButton.findViewById(ResourceUtils2.getViewId(activity, "tv_name"));
        confirmButton.setOnClickListener(this);

        if (qrBean != null && qrBean.isNewDevice()) {
            confirmText.setText("登录(5s)");
            // mutate() gives this button its own copy of the background drawable, so setting alpha
            // to 128 of 255 (about half) dims only this button, not other views sharing that
            // drawable.
            confirmButton.getBackground().mutate().setAlpha(128);
            confirmButton.setEnabled(false);
            countdownSeconds = 5;
            countdownTask = new QRScanCountdownTask(this);
            // The first run is delayed by 1000 ms; the task is kept in countdownTask so the detach
            // and click paths can remove it.
            handler.postDelayed(countdownTask, 1000);
        } else {
            confirmText.setText("登录");
            // The enabled look comes from a fresh background resource rather than from restoring
            // alpha.
            confirmButton.setBackgroundResource(ResourceUtils2.getDrawableId(activity, "pridevel_gamesdk_button_middle_dark"));
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending task when the view leaves the window keeps it from running against
        // a detached layout and from staying queued on the main looper.
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    @Override
    public final void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "btn_cancel")) {
            // The countdown is stopped first so no pending run happens after the user has chosen.
            if (countdownTask != null) {
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }

            // A missing checkbox counts as unchecked.
            boolean isRememberChecked = checkBox != null && checkBox.isChecked();

            if (scanLayout != null) {
                // An empty token is sent when there is no bean.
                String scanToken = "";
                if (qrBean != null) {
                    scanToken = qrBean.getScanToken();
                }
                // Action 0 reports the rejection; QrCancelCallback handles the reply, and the
                // scanner below is reset without waiting for it.
                QrLoginApi.confirmScanLogin(scanToken, 0, isRememberChecked, new QrCancelCallback());
                // Clearing initialized, popping this overlay and resuming the barcode view with
                // its scan-line animation put the scanner back into scanning so another code can
                // be read; the resume only happens when barcodeView exists.
                scanLayout.initialized = false;
                if (scanLayout.callback != null) {
                    scanLayout.callback.popOverlay();
                }
                if (scanLayout.barcodeView != null) {
                    scanLayout.barcodeView.resume();
                    scanLayout.startScanLineAnimation();
                    scanLayout.scanning = true;
                }
            }
        } else if (id == ResourceUtils2.getViewId(activity, "btn_confirm")) {
            if (countdownTask != null) {
                handler.removeCallbacks(countdownTask);
                countdownTask = null;
            }

            boolean isRememberChecked = checkBox != null && checkBox.isChecked();

            if (scanLayout != null) {
                QRBean bean = qrBean;
                // Nothing is shown or sent if the scanner's activity is missing or finishing,
                // which keeps the dialog from being shown on a dying activity.
                if (scanLayout.activity != null && !scanLayout.activity.isFinishing()) {
                    // The loading dialog is stored on scanLayout.scanCallback, where
                    // QRConfirmCallback, which receives scanLayout, can reach it.
                    scanLayout.scanCallback = new LoadingDialog2(scanLayout.activity);
                    scanLayout.scanCallback.show();
                    String token = bean != null ? bean.getScanToken() : "";
                    QrLoginApi.confirmScanLogin(token, 1, isRememberChecked, new QRConfirmCallback(scanLayout));
                }
            }
        }
    }
}
