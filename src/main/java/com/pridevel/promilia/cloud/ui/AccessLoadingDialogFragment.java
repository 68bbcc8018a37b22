/*
 * Shows a loading view with a ten-second countdown and, when it reaches zero, dismisses itself and
 * calls the registered listener. A main-thread Handler drives the countdown: view creation resets
 * the counter and posts the first tick, and each tick decrements, redraws the tip text, then
 * reposts itself until the count hits zero. View destruction and dismissal both remove pending
 * ticks, so a dialog dismissed before zero never calls onContinue.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.widget.MJGifView;

public class AccessLoadingDialogFragment extends BaseFragment {

    public static final String TAG = "MJ_Access_Loading_Dialog";
    private static final int COUNTDOWN_SECONDS = 10;
    private static final long COUNTDOWN_INTERVAL_MS = 1000L;

    public interface Listener {
        void onContinue();
    }

    private final Handler countdownHandler = new Handler(Looper.getMainLooper());
    private TextView tipsView;
    @Nullable
    private Listener listener;
    /**
     * Set on the first dispatch so later calls return at once; nothing resets it, so one instance
     * notifies its listener at most once.
     */
    private boolean resultDispatched = false;
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Ten ticks one second apart take the count from 10 down to 0; the tenth tick shows 0
            // and dispatches instead of reposting.
            remainingSeconds--;
            updateCountdownText();

            if (remainingSeconds <= 0) {
                dispatchContinue();
            } else {
                countdownHandler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            }
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.mj_cloud_access_loading, null);
        tipsView = root.findViewById(R.id.mj_cloud_access_tips);
        final MJGifView gifView = root.findViewById(R.id.mj_cloud_access_loading_gif);
        if (gifView != null) {
            gifView.setGifResource(R.drawable.mj_cloud_queue_loading);
        }
        // Restarts from ten and drops any tick already queued, so a recreated view never runs two
        // countdown chains side by side.
        remainingSeconds = COUNTDOWN_SECONDS;
        updateCountdownText();
        countdownHandler.removeCallbacks(countdownRunnable);
        countdownHandler.postDelayed(countdownRunnable, COUNTDOWN_INTERVAL_MS);
        return root;
    }

    private void updateCountdownText() {
        if (tipsView != null) {
            // Clamped so the tip text never shows a negative number.
            final int displaySeconds = Math.max(remainingSeconds, 0);
            tipsView.setText(getString(R.string.mj_cloud_access_loading_tips, displaySeconds));
        }
    }

    private void dispatchContinue() {
        if (resultDispatched) {
            return;
        }
        resultDispatched = true;
        // Stops further ticks, then dismisses before the listener is notified.
        countdownHandler.removeCallbacks(countdownRunnable);
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onContinue();
        }
    }

    @Override
    public void onDestroyView() {
        countdownHandler.removeCallbacks(countdownRunnable);
        // Cleared with the view so a late update skips the text instead of touching a detached
        // view.
        tipsView = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        countdownHandler.removeCallbacks(countdownRunnable);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }
}
