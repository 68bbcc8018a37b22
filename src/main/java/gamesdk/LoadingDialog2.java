/*
 * Shows a full-screen, non-cancelable loading dialog with a rotating progress bar. The constructor
 * sets the theme and blocks cancelling. onCreate sets up the window and builds the view once. show
 * skips dead activities, catches window errors, and reapplies the immersive window settings each
 * time the dialog appears.
 */
package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

/**
 * 加载弹窗
 */
public final class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Activity activity) {
        // The theme, layout, view and animation are all looked up by name at run time.
        super(activity, ResourceUtils2.getStyleId(activity, "Dialog.MJGDialogTheme"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (getWindow() != null) {
            // requestFeature must come before setContentView, which onCreate calls later.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Removes the dim layer so the screen behind keeps its brightness.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0f);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                // On API 28 and up, the window extends into short-edge display cutouts.
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        }
        View rootView = View.inflate(getContext(), ResourceUtils2.getLayoutId(getContext(), "pridevel_gamesdk_dialog_loading"), null);
        setContentView(rootView);
        ProgressBar progressBar = rootView.findViewById(ResourceUtils2.getViewId(getContext(), "progress_bar"));
        // A layout without progress_bar still shows, just without the spin.
        if (progressBar != null) {
            progressBar.startAnimation(AnimationUtils.loadAnimation(getContext(), getContext().getResources().getIdentifier("pridevel_gamesdk_progress_rotate", "anim", getContext().getPackageName())));
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first Back press, so Back cannot close the dialog. Repeated key events go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void show() {
        // 检查Activity是否已经finish或destroyed，避免显示不必要的dialog
        Context context = getContext();
        // Only an Activity context is checked; any other context goes straight to show.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                DebugLog.log("LoadingDialog show skipped: activity is finishing or destroyed");
                return;
            }
        }
        // A window that can no longer be attached throws here. The error is logged and the window
        // settings below are skipped.
        try {
            super.show();
        } catch (WindowManager.BadTokenException | IllegalStateException e) {
            DebugLog.log("LoadingDialog show failed: " + e.getMessage());
            return;
        }
        if (getWindow() != null) {
            // Reapplied on every show because onCreate runs only on the first show of a dialog
            // instance. This API check matches the one in onCreate.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        }
    }
}
