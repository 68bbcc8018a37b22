package com.pridevel.gamesdk.user.widget;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.journeyapps.barcodescanner.BarcodeView;

import gamesdk.BaseDialogFragment;
import gamesdk.DebouncedClickListener;
import gamesdk.LoadingDialog2;
import gamesdk.QRScanCallback;
import gamesdk.QRScanDialogFragment;
import gamesdk.ResourceUtils2;

/**
 * Camera page of the QR login: decodes with zxing's BarcodeView and hands results to
 * QRScanCallback. scanning: the camera decodes; initialized: a scan result page is over it;
 * paused: an error page is over it. Result pages are overlays of the hosting fragment.
 */
public class QRScanLayout extends FrameLayout implements DebouncedClickListener {
    public final Activity activity;
    public final QRScanDialogFragment fragment;
    public final QRScanDialogFragment callback;
    public BarcodeView barcodeView;
    public View scanLine;
    public LoadingDialog2 scanCallback;
    public boolean scanning = false;
    public boolean paused = false;
    public boolean initialized = false;

    public QRScanLayout(Activity activity, QRScanDialogFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.callback = fragment;
        View rootView = LayoutInflater.from(activity).inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_scan_qrcode"), this);
        barcodeView = rootView.findViewById(ResourceUtils2.getViewId(activity, "barcode_view"));
        scanLine = rootView.findViewById(ResourceUtils2.getViewId(activity, "scan_line"));
        rootView.findViewById(ResourceUtils2.getViewId(activity, "iv_close")).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without the camera permission, ask for it; the fragment starts scanning once it is granted.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            fragment.showPermissionHint();
            fragment.requestCameraPermission();
        }
    }

    public final void startScanning() {
        barcodeView.decodeContinuous(new QRScanCallback(this));
        barcodeView.resume();
        startScanLineAnimation();
        scanning = true;
    }

    /**
     * Moves the scan line from the top to the bottom of the scan area, over and over.
     */
    public final void startScanLineAnimation() {
        if (scanLine == null) {
            return;
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(2000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    /**
     * Stops the camera and closes the scanner dialog.
     */
    public final void closeScanner() {
        scanning = false;
        barcodeView.pause();
        if (scanLine != null) {
            scanLine.clearAnimation();
        }
        BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        barcodeView.pause();
    }

    @Override
    public final void onDebouncedClick(View view) {
        if (view.getId() == ResourceUtils2.getViewId(activity, "iv_close")) {
            closeScanner();
        }
    }
}
