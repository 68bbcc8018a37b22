/*
 * Shows a short text message as a borderless, non-dimming dialog centered over an activity and
 * closes it 1.2 seconds later. globalToast first dismisses any dialog still showing through the
 * static weak reference, so a new call replaces the old message instead of stacking on it. After
 * the dialog is shown, a DismissHandler on the main looper closes it. That handler then reapplies
 * the immersive system-UI flags from hideFullScreen to the activity's own window.
 */
package com.pridevel.unionsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class ToastUtils {

    /**
     * Weak reference to the most recently created dialog, read by the next call to close it; it is
     * null before the first call and empties if the dialog is garbage-collected.
     */
    private static WeakReference<Dialog> mDialogRef;

    public static void globalToast(Activity activity, String text) {
        // Nothing is shown for a null, finishing or destroyed activity, since showing a dialog on
        // such a window can fail.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }
        Dialog previous = mDialogRef != null ? mDialogRef.get() : null;
        // Any exception thrown while dismissing the previous dialog is only logged, so the new
        // message is still shown.
        if (previous != null && previous.isShowing()) {
            try {
                previous.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Dialog dialog = new Dialog(activity);
        mDialogRef = new WeakReference<>(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Sizes are given in dp and converted to pixels; at density 2.0 the outer width is 600 px,
        // the text box is 540 by 80 px and the corner radius is 8 px.
        final float density = activity.getResources().getDisplayMetrics().density;
        final int defWH = Math.round(300f * density);
        final int inW = Math.round(270f * density);
        final int inH = Math.round(40f * density);
        final int round = Math.round(4f * density);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(round);
        // The alpha byte BF makes the black about 75% opaque.
        background.setColor(Color.parseColor("#BF000000"));

        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        inW,
                        inH,
                        Gravity.CENTER));

        // 完整布局
        FrameLayout root = new FrameLayout(activity);
        root.setBackground(background);
        root.addView(textView);

        // The content is 300 dp wide and 40 dp tall, while the centered text box is 270 dp wide,
        // leaving 15 dp of background on each side.
        dialog.setContentView(root, new ViewGroup.LayoutParams(defWH, inH));

        Window window = dialog.getWindow();
        if (window != null) {
            // Without the dim flag and with a transparent window background, only the rounded box
            // is visible; the dialog's decor view gets the same hidden-bar flags that are later
            // reapplied to the activity.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setSystemUiVisibility(hideFullScreen());
            // On API 28 and above the dialog window may lay out into the display cutout on short
            // edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }

        // Touches and the back key cannot close the dialog; only the delayed handler or the next
        // globalToast call does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);

        // If show throws, the method returns before scheduling a dismiss, so no handler is created
        // for a dialog that never appeared.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The handler holds only weak references, so the pending 1200 ms message does not keep the
        // activity or dialog alive.
        DismissHandler h = new DismissHandler(activity, dialog);
        h.sendEmptyMessageDelayed(0, 1200L);
    }

    private static final class DismissHandler extends Handler {
        private final WeakReference<Activity> activityRef;
        private final WeakReference<Dialog> dialogRef;

        DismissHandler(Activity activity, Dialog dialog) {
            // Bound to the main looper, so the dismiss runs on the UI thread whichever thread
            // posted the message.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The flags are restored only while the activity is still alive, because its window
            // may be gone otherwise.
            Activity activity = activityRef.get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.getWindow().getDecorView().setSystemUiVisibility(hideFullScreen());
            }
        }
    }

    /**
     * Combines full-screen layout with hidden status and navigation bars; sticky immersive mode
     * hides swiped-in bars again automatically.
     */
    private static int hideFullScreen() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
