/*
 * Routes a maintenance termination reported by the network layer to the bound activity and, where
 * needed, shows a single maintenance dialog. handleFromNetwork stops the mall asset poller and
 * lets a game or main screen handle the notice itself, while other screens get the dialog.
 * tryShowTerminationDialog shows it only when the fragment manager can commit, dismissing every
 * other dialog first and reusing a maintenance dialog already present. When it cannot,
 * showTerminationDialog registers a one-shot lifecycle observer that retries once on the next
 * resume.
 */
package com.pridevel.promilia.cloud.manager;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.MainActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;

import java.util.ArrayList;

/** Handles game termination for maintenance and shows the maintenance dialog. */
public final class GameTerminationHelper {

    public static void handleFromNetwork(String path, String msg) {
        // A termination reported for this path is ignored here.
        if ("/cloud-game/client/init/config".equals(path)) {
            return;
        }
        FragmentActivity activity = DialogManager.getInstance().getBoundActivity();
        // With no live bound activity the notice is dropped and the poller keeps running.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            MallPaymentAssetPoller.getInstance().stop();
            if (activity instanceof CloudGameActivity) {
                ((CloudGameActivity) activity)
                        .finishGameForMaintenance(msg);
                return;
            }
            if (activity instanceof MainActivity) {
                ((MainActivity) activity)
                        .showMaintenanceNotice(msg);
                return;
            }
            showTerminationDialog(activity, msg);
        }
    }

    public static void showTerminationDialog(FragmentActivity activity, String msg) {
        showTerminationDialog(activity, msg, null);
    }

    public static void showTerminationDialog(FragmentActivity activity, String msg,
                                             MJCloudDialogListener listener) {
        if (!tryShowTerminationDialog(activity, msg, listener)) {
            retryWhenHostResumed(activity, msg, listener);
        }
    }

    public static boolean tryShowTerminationDialog(FragmentActivity activity, String msg,
                                                   MJCloudDialogListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        // After state is saved a commit would throw or be lost, so returning false sends the
        // caller to the resume retry.
        if (manager.isStateSaved() || manager.isDestroyed()) {
            return false;
        }
        try {
            // Flushes queued transactions so getFragments reflects dialogs just shown or
            // dismissed.
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            return false;
        }
        TipsDialogFragment existingDialog = findMaintenanceDialog(manager);
        if (existingDialog != null) {
            // Reuses the visible maintenance dialog instead of stacking a second one; the new
            // listener is added to it and only the other dialogs are dismissed.
            existingDialog.appendDialogListener(listener);
            return dismissActivityDialogs(manager, existingDialog);
        }
        if (!dismissActivityDialogs(manager, null)) return false;
        String title = activity.getString(R.string.mj_cloud_system_maintenance);
        // A null or empty message falls back to the generic terminated text.
        String message = TextUtils.isEmpty(msg)
                ? activity.getString(R.string.mj_cloud_game_terminated)
                : msg;
        TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setOnShownListener(CloudAnalyticsReporter::maintenanceShow);
        return dialog.showMaintenanceSafely(manager, title, message, R.string.mj_cloud_common_confirm,
                0, R.drawable.mj_cloud_tips_dialog_bg, new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Analytics are reported before the caller's listener runs; a null
                        // listener just skips delegation.
                        CloudAnalyticsReporter.maintenanceConfirmClick();
                        if (listener != null) listener.onConfirm();
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) listener.onCancel();
                    }
                });
    }

    private static void retryWhenHostResumed(FragmentActivity activity, String msg,
                                             MJCloudDialogListener listener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        // Each call adds its own observer, so several pending messages each retry.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                // Removing first makes the retry one-shot, and the show result is not checked, so
                // a second failure is not retried.
                owner.getLifecycle().removeObserver(this);
                // Posting defers the attempt until the resume dispatch has returned, when the
                // fragment manager accepts commits again.
                activity.getWindow().getDecorView().post(() -> {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        tryShowTerminationDialog(activity, msg, listener);
                    }
                });
            }

            @Override
            public void onDestroy(LifecycleOwner owner) {
                // Removes the observer if the activity dies without resuming, so nothing retries
                // on a destroyed host.
                owner.getLifecycle().removeObserver(this);
            }
        });
    }

    private static TipsDialogFragment findMaintenanceDialog(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // isRemoving excludes a dialog already being dismissed, so a fresh one is created
            // instead.
            if (fragment instanceof TipsDialogFragment
                    && !fragment.isRemoving()
                    && ((TipsDialogFragment) fragment).isMaintenanceDialog()) {
                return (TipsDialogFragment) fragment;
            }
        }
        return null;
    }

    private static boolean dismissActivityDialogs(FragmentManager manager, Fragment keep) {
        if (manager.isStateSaved() || manager.isDestroyed()) return false;
        try {
            manager.executePendingTransactions();
            // Iterates a copy because dismissing changes the manager's fragment list.
            for (Fragment fragment : new ArrayList<>(manager.getFragments())) {
                // keep is null when a new dialog will be shown, so every DialogFragment is
                // dismissed; non-dialog fragments are left alone.
                if (fragment == keep || !(fragment instanceof DialogFragment)) continue;
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
            // Applies the dismissals now so they finish before the new dialog is added.
            manager.executePendingTransactions();
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private GameTerminationHelper() {
    }
}
