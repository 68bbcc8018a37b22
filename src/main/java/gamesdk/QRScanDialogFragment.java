/*
 * Dialog fragment that hosts a QR scan page and stacks overlay views above it inside one
 * RelativeLayout container. onCreateView puts the scan layout at the bottom of pageStack;
 * addOverlay pushes dimmed, touch-blocking views on top and popOverlay removes the top one,
 * clearing the dialog stack when nothing is left. Camera permission is requested with code 1001; a
 * grant, seen in onRequestPermissionsResult or onResume, removes any hint, starts an idle scanner
 * and pops one overlay, while a denial swaps the hint for a permission overlay.
 */
package gamesdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.QRScanLayout;
import com.pridevel.gamesdk.user.widget.QRScanPermissionLayout;

import java.util.Stack;

public final class QRScanDialogFragment extends BaseDialogFragment {

    public RelativeLayout container;
    public QRScanLayout scanLayout;
    public Activity activity;
    /**
     * The permission hint view currently in the container, or null when none is shown; every path
     * that removes it also resets this to null.
     */
    public View toastView;
    public FragmentManager fragmentManager;
    /**
     * Views in display order: the scan layout at the bottom, overlays above it, so a size above 1
     * means an overlay is up.
     */
    public Stack<View> pageStack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // When the base class already supplies a view it is returned as is and none of the setup
        // below runs, leaving container, scanLayout and pageStack null.
        View parentView = super.onCreateView(inflater, container, savedInstanceState);
        if (parentView != null) {
            return parentView;
        }
        activity = getActivity();
        fragmentManager = activity.getFragmentManager();
        pageStack = new Stack<>();

        View dialogView = inflater.inflate(
                ResourceUtils2.getLayoutId(activity, "dialog_fragment_container"),
                container, false);
        this.container =
                dialogView.findViewById(
                        ResourceUtils2.getViewId(activity, "fragment_container"));
        getDialog().setOnKeyListener(new BackKeyListener3());

        scanLayout = new QRScanLayout(activity, this);
        // If the container id is not found, the scan layout is never attached and pageStack stays
        // empty.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container.setLayoutTransition(null);
            this.container.addView(scanLayout,
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                    ));
            pageStack.add(scanLayout);
        }

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            // An empty grantResults, as when the request is interrupted, falls to the denied
            // branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (scanLayout != null) {
                    // 移除权限提示
                    QRScanDialogFragment fragment = scanLayout.fragment;
                    if (fragment != null) {
                        if (fragment.toastView != null && fragment.container != null) {
                            fragment.container.removeView(fragment.toastView);
                        }
                        fragment.toastView = null;
                    }
                    // startScanning is called only when the scanner is not scanning, not paused
                    // and not initialized.
                    if (!scanLayout.scanning && !scanLayout.paused && !scanLayout.initialized) {
                        scanLayout.startScanning();
                    }
                }
                // Only one overlay is popped, e.g. [scan, permission page] becomes [scan]; the
                // size check keeps the scan layout itself from being popped here.
                if (pageStack != null && pageStack.size() > 1) {
                    popOverlay();
                }
            } else {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                if (scanLayout != null) {
                    // 移除权限提示
                    QRScanDialogFragment fragment = scanLayout.fragment;
                    if (fragment != null) {
                        if (fragment.toastView != null && fragment.container != null) {
                            fragment.container.removeView(fragment.toastView);
                        }
                        fragment.toastView = null;
                    }
                    // On denial the hint gives way to a permission page added through addOverlay,
                    // so it gets the dimmed, touch-blocking treatment.
                    QRScanPermissionLayout permissionLayout =
                            new QRScanPermissionLayout(scanLayout.activity, scanLayout);
                    scanLayout.fragment.addOverlay(permissionLayout);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the permission on each resume, so a grant that arrived without a result
        // callback still starts scanning; this runs only while the scanner is neither paused nor
        // initialized.
        if (scanLayout != null && !scanLayout.paused && !scanLayout.initialized) {
            if (activity != null) {
                if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // 移除权限提示
                    QRScanDialogFragment fragment = scanLayout.fragment;
                    if (fragment != null) {
                        if (fragment.toastView != null && fragment.container != null) {
                            fragment.container.removeView(fragment.toastView);
                        }
                        fragment.toastView = null;
                    }
                    if (!scanLayout.scanning && !scanLayout.paused && !scanLayout.initialized) {
                        scanLayout.startScanning();
                    }
                    if (pageStack != null && pageStack.size() > 1) {
                        popOverlay();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void addOverlay(FrameLayout overlay) {
        if (container != null) {
            // #99000000 is translucent black, dimming the pages beneath.
            overlay.setBackgroundColor(Color.parseColor("#99000000"));

            // Making the overlay clickable and adding the touch blocker keeps taps from reaching
            // the pages below.
            overlay.setClickable(true);
            overlay.setFocusable(true);
            overlay.setFocusableInTouchMode(true);
            overlay.setOnTouchListener(new TouchBlocker2());
            container.addView(overlay,
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
            pageStack.add(overlay);
        }
    }

    public void popOverlay() {
        if (container != null) {
            // Unlike the permission paths, this can pop the scan layout itself; a call on an empty
            // stack clears the dialog stack instead.
            if (!pageStack.isEmpty()) {
                View topView = pageStack.pop();
                container.removeView(topView);
            } else {
                BaseDialogFragment.clearDialogStack(fragmentManager);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Only the width is forced to fill the screen; the window's height is kept.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
        }
    }

    public void requestCameraPermission() {
        // Request code 1001 must match the check in onRequestPermissionsResult.
        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1001);
    }

    /**
     * Replaces any earlier hint with a fresh toast at the top centre of the container showing only
     * the head text; it does nothing while the activity is null or finishing, and stops after
     * removing the old hint when there is no container.
     */
    public void showPermissionHint() {
        if (activity != null && !activity.isFinishing()) {
            if (toastView != null && container != null) {
                container.removeView(toastView);
            }
            toastView = null;
            if (container == null) {
                return;
            }
            toastView = LayoutInflater.from(activity)
                    .inflate(ResourceUtils2.getLayoutId(activity,
                                    "pridevel_gamesdk_global_toast"),
                            container, false);
            TextView tipHeadView = toastView.findViewById(
                    ResourceUtils2.getViewId(activity, "tv_tip_head"));
            if (tipHeadView != null) {
                tipHeadView.setText(ResourceUtils2.getStringByName(activity,
                        "pridevel_gamesdk_qr_permission_hint"));
            }
            View tipBodyView = toastView.findViewById(
                    ResourceUtils2.getViewId(activity, "tv_tip_body"));
            if (tipBodyView != null) {
                tipBodyView.setVisibility(View.GONE);
            }
            View tipTailView = toastView.findViewById(
                    ResourceUtils2.getViewId(activity, "tv_tip_tail"));
            if (tipTailView != null) {
                tipTailView.setVisibility(View.GONE);
            }
            // Inflating with the container as parent but not attaching gives the view
            // RelativeLayout params, which the cast and rules rely on.
            RelativeLayout.LayoutParams toastParams =
                    (RelativeLayout.LayoutParams) toastView.getLayoutParams();
            toastParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            toastParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            float density = displayMetrics.density;
            // The negated test also catches NaN, falling back to a density of 1.
            if (!(density > 0)) {
                density = 1;
            }
            // 20 dp in pixels, e.g. density 2.75 gives 55.
            toastParams.topMargin = Math.round(density * 20);
            container.addView(toastView, toastParams);
        }
    }
}
