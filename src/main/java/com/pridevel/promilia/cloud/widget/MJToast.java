/*
 * Shows a short message, with an optional icon, in a small non-focusable window near the top
 * center of a FragmentActivity, then dismisses it after a set time. Every static show overload
 * ends in the four-argument form. On the UI thread, that form finds the activity behind the
 * context, dismisses any toast under the same tag and adds a new MJToast whose arguments carry the
 * text, duration and icon. onCreateView fills the layout from those arguments. onStart sizes and
 * places the window and schedules dismissRunnable, and onDestroyView cancels it.
 */
package com.pridevel.promilia.cloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * Lightweight custom toast that renders a short message near the top center.
 */
public class MJToast extends BaseFragment {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private static final long DURATION_SHORT_MS = 2000L;
    private static final long DURATION_LONG_MS = 3500L;
    private static final String TAG = "mj_cloud_toast";
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_DURATION = "arg_duration";
    private static final String ARG_ICON_RES = "arg_icon_res";

    private static final int DEFAULT_TOP_OFFSET_DP = 40;
    private static final int HEIGHT_DP = 32;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The method reference is bound once, so removeCallbacks cancels the same instance that
     * postDelayed queued.
     */
    private final Runnable dismissRunnable = this::dismissAllowingStateLoss;

    public MJToast() {
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, LENGTH_SHORT, 0);
    }

    public static void show(Context context, int res) {
        if (context == null) return;
        String text = context.getString(res);
        show(context, text, LENGTH_SHORT, 0);
    }

    public static void show(Context context, CharSequence text, int duration) {
        show(context, text, duration, 0);
    }

    public static void show(Context context, CharSequence text, int duration, int iconRes) {
        if (context == null || TextUtils.isEmpty(text)) return;
        ToolUtils.runOnUiThread(() -> {
            FragmentActivity activity = resolveActivity(context);
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                LogUtils.dev("MJToast skipped: no valid FragmentActivity for context");
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            // Here the toast is skipped, not committed with state loss.
            if (manager.isStateSaved() || manager.isDestroyed()) {
                return;
            }
            Fragment existing = manager.findFragmentByTag(TAG);
            // A previous toast under TAG is dismissed first, so rapid calls replace one another
            // rather than stack.
            if (existing instanceof DialogFragment) {
                ((DialogFragment) existing).dismissAllowingStateLoss();
            }
            MJToast toast = new MJToast();
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TEXT, text);
            args.putInt(ARG_DURATION, duration);
            args.putInt(ARG_ICON_RES, iconRes);
            toast.setArguments(args);
            manager.beginTransaction()
                    .add(toast, TAG)
                    .commitAllowingStateLoss();
        });
    }

    private static FragmentActivity resolveActivity(Context context) {
        Context current = context;
        // Walks the base-context chain; for example, a ContextThemeWrapper around an activity
        // resolves to that activity. An application context ends in a non-wrapper base and gives
        // null.
        while (current instanceof ContextWrapper) {
            if (current instanceof FragmentActivity) {
                return (FragmentActivity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The throwaway FrameLayout parent lets the root's layout params resolve without attaching
        // the view.
        View view = inflater.inflate(R.layout.mj_cloud_toast, new FrameLayout(getUiContext()), false);
        TextView textView = view.findViewById(R.id.mj_cloud_toast_text);
        ImageView iconView = view.findViewById(R.id.mj_cloud_toast_icon);
        Bundle args = getArguments();
        // Missing text falls back to empty, and an icon id of 0 leaves the layout's own image in
        // place.
        if (textView != null && args != null) {
            CharSequence text = args.getCharSequence(ARG_TEXT, "");
            textView.setText(text);
        }
        if (iconView != null && args != null) {
            int iconRes = args.getInt(ARG_ICON_RES, 0);
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        Context context = getUiContext();
        // The window wraps the message's width at a fixed 32 dp height, centered horizontally 40
        // dp below the top.
        int heightPx = ToolUtils.dp2px(context, HEIGHT_DP);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, heightPx);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y = ToolUtils.dp2px(context, DEFAULT_TOP_OFFSET_DP);
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Without the dim, the screen behind stays unshaded; NOT_FOCUSABLE below also keeps input
        // focus with the activity.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Ensure touch passthrough like typical toasts.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.setWindowAnimations(android.R.style.Animation_Toast);

        // Removing any pending dismiss first means a repeated onStart restarts the countdown
        // instead of queuing a second dismiss.
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, durationMs());
    }

    @Override
    public void onDestroyView() {
        // This keeps a pending dismiss from running after the view is gone, for example when a
        // newer toast has replaced this one.
        handler.removeCallbacks(dismissRunnable);
        super.onDestroyView();
    }

    private long durationMs() {
        Bundle args = getArguments();
        int duration = args != null ? args.getInt(ARG_DURATION, LENGTH_SHORT) : LENGTH_SHORT;
        // Only LENGTH_LONG gives 3500 ms; LENGTH_SHORT, missing arguments or any other value give
        // 2000 ms.
        return duration == LENGTH_LONG ? DURATION_LONG_MS : DURATION_SHORT_MS;
    }
}
