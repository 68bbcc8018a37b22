/*
 * A dialog fragment that cannot be cancelled by the user, shows a short message and relies on a
 * DismissHandler for its delayed close. newInstance stores the message with showInCenter false,
 * and onCreateView inflates the toast layout and places it according to that flag. onResume
 * applies the window UI flags each time. show adds the fragment through its own transaction and
 * then queues message 1 on the handler 1200 ms later.
 */
package gamesdk;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * 自动消失的提示对话框，靠handler延迟发出消息触发消失。
 */
public final class ToastDialogFragment extends DialogFragment {
    /**
     * The handler is bound to the main looper, so the delayed message from show is handled on the
     * UI thread whichever thread calls show.
     */
    public final DismissHandler handler = new DismissHandler(this, Looper.getMainLooper());

    public static ToastDialogFragment newInstance(String message) {
        ToastDialogFragment fragment = new ToastDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        // newInstance always sets showInCenter false, so fragments built here take the top-banner
        // branch in onCreateView.
        bundle.putBoolean("showInCenter", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // 从保存的状态重建时直接关闭
        if (savedInstanceState != null) {
            View emptyView = new View(inflater.getContext());
            emptyView.post(this::dismissAllowingStateLoss);
            return emptyView;
        }

        Context context = getActivity();
        View view = inflater.inflate(ResourceUtils2.getLayoutId(context, "pridevel_gamesdk_global_toast"), container);
        if (getDialog().getWindow() != null) {
            // A transparent background with no dimming leaves only the inflated layout visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches and cancel do not close it, and the key listener set below swallows
        // back, so the delayed handler message is left as the way it closes.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        String message = getArguments().getString("message");
        // Top-banner branch: the body and tail views are shown and the window is placed
        // top-center, 20 dp down; at density 2.0 that is 40 px. The center branch only sets the
        // head text.
        if (!getArguments().getBoolean("showInCenter")) {
            TextView tvTipBody = view.findViewById(
                    context.getResources().getIdentifier("tv_tip_body", "id", context.getPackageName()));
            tvTipBody.setText(message);
            tvTipBody.setVisibility(View.VISIBLE);
            view.findViewById(context.getResources().getIdentifier("tv_tip_tail", "id", context.getPackageName())).setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            params.y = (int) (20 * context.getResources().getDisplayMetrics().density);
            int id = context.getResources().getIdentifier("pridevel_gamesdk_welcomeview_animation", "style", context.getPackageName());
            getDialog().getWindow().setWindowAnimations(id);
            getDialog().getWindow().setAttributes(params);
        } else {
            TextView textView = view.findViewById(
                    context.getResources().getIdentifier("tv_tip_head", "id", context.getPackageName()));
            textView.setText(message);
        }

        getDialog().setOnKeyListener(new BackKeyListener7());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            // The flag value is applied again on every resume, not just once.
            window.getDecorView().setSystemUiVisibility(5894);
            // Android P 及以上适配刘海屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
        }
    }

    public void show(Activity activity, String tag) {
        // A finishing or destroyed activity returns here, so nothing is added and no dismiss
        // message is queued.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            // Reflection sets DialogFragment's internal mDismissed to false and mShownByMe to
            // true, the state DialogFragment.show would set, because this method adds the fragment
            // itself; if a field is missing, the exception is printed and the add still goes
            // ahead.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);

            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the activity's state is
        // saved; a later restore is handled by the early dismiss in onCreateView.
        transaction.commitAllowingStateLoss();
        // The 1200 ms delay is counted from the commit call, not from when the view appears.
        handler.sendEmptyMessageDelayed(1, 1200);

    }

}
