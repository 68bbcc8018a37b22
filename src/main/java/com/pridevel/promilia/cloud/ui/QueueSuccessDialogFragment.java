/*
 * Shows the queue-finished dialog with a one-minute countdown. A main-looper Handler reposts
 * mCountdownRunnable each second, decrementing mRemainSeconds; reaching zero dismisses the dialog
 * and calls the listener's onCancel, while the confirm button stops the countdown, dismisses and
 * calls onConfirm. show(...) first dismisses every other DialogFragment and then shows this one
 * synchronously. The countdown is removed on dismissal and on view destruction, so no tick
 * outlives the dialog.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.utils.ClickGuard;

/**
 * 排队结束对话框
 */
public class QueueSuccessDialogFragment extends BaseFragment {

    /**
     * One tick per second; each tick lowers the displayed number by one.
     */
    private static final long COUNTDOWN_INTERVAL_MS = 1000;
    /** 自动关闭时长 1 分钟 */
    private static final long AUTO_DISMISS_DELAY_MS = 60_000;
    private static final String TAG = "MJ_Queue_Success_Dialog";

    private MJCloudDialogListener mDialogListener;
    private TextView mTvCountdownNum;
    private boolean showReported;
    private final Handler mAutoDismissHandler = new Handler(Looper.getMainLooper());
    /**
     * 60000 / 1000 gives a start value of 60 seconds.
     */
    private int mRemainSeconds = (int) (AUTO_DISMISS_DELAY_MS / 1000);

    /** 是否因倒计时超时而关闭 */
    private boolean mDismissedByTimeout = false;

    /** 倒计时 Runnable：每秒递减、刷新 UI，归零时关闭弹窗并回调 onCancel */
    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // From 60, the first tick after one second shows 59; the 60th tick reaches 0, about 60
            // seconds after the view was created.
            mRemainSeconds--;
            if (mRemainSeconds <= 0) {
                if (mTvCountdownNum != null) {
                    mTvCountdownNum.setText("0");
                }
                mDismissedByTimeout = true;
                // Dismisses before calling onCancel; no further tick is posted on this branch.
                dismissAllowingStateLoss();
                if (mDialogListener != null) {
                    mDialogListener.onCancel();
                }
            } else {
                if (mTvCountdownNum != null) {
                    mTvCountdownNum.setText(String.valueOf(mRemainSeconds));
                }
                mAutoDismissHandler.postDelayed(this, COUNTDOWN_INTERVAL_MS);
            }
        }
    };

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mj_cloud_queue_success_dialog, null);

        Button btnConfirm = view.findViewById(R.id.mj_cloud_queue_success_btn_ok);
        btnConfirm.setOnClickListener(ClickGuard.wrap(v -> {
            // Stopping the countdown first keeps a pending tick from calling onCancel after
            // onConfirm.
            mAutoDismissHandler.removeCallbacks(mCountdownRunnable);
            CloudAnalyticsReporter.confirmClick();
            dismissAllowingStateLoss();
            if (mDialogListener != null) {
                mDialogListener.onConfirm();
            }
        }));

        // 初始化倒计时并启动每秒递减（显示秒数）
        mTvCountdownNum = view.findViewById(R.id.mj_cloud_queue_success_countdown_num);
        // Reset on each view creation, so a recreated view restarts the full 60 seconds.
        mRemainSeconds = (int) (AUTO_DISMISS_DELAY_MS / 1000);
        if (mTvCountdownNum != null) {
            mTvCountdownNum.setText(String.valueOf(mRemainSeconds));
        }
        // Removing before posting keeps only one countdown chain running.
        mAutoDismissHandler.removeCallbacks(mCountdownRunnable);
        mAutoDismissHandler.postDelayed(mCountdownRunnable, COUNTDOWN_INTERVAL_MS);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the show once per instance even when onStart runs again.
        if (!showReported) {
            showReported = true;
            CloudAnalyticsReporter.confirmShow();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops ticks that would otherwise touch a destroyed view.
        mAutoDismissHandler.removeCallbacks(mCountdownRunnable);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 关闭时移除倒计时，避免继续执行自动关闭
        mAutoDismissHandler.removeCallbacks(mCountdownRunnable);
        // The countdown is removed before the default dismissal handling runs.
        super.onDismiss(dialog);
    }

    /**
     * 创建新的 QueueSuccessDialogFragment 实例
     */
    public static QueueSuccessDialogFragment newInstance() {
        return new QueueSuccessDialogFragment();
    }

    /**
     * 显示排队结束对话框，会先关闭所有已存在的 DialogFragment，
     * 再用 {@link #showNow} 同步展示。
     */
    public void show(FragmentManager fragmentManager, MJCloudDialogListener dialogListener) {
        // Returns silently once state is saved or the manager is destroyed; the listener is not
        // stored then.
        if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
            return;
        }
        this.mDialogListener = dialogListener;
        // Flushes pending transactions so getFragments includes recently added dialogs, and again
        // afterwards so their dismissals complete before showNow.
        fragmentManager.executePendingTransactions();
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Every DialogFragment except this one is closed, including a showing queue dialog.
            if (fragment instanceof DialogFragment && fragment != this) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        fragmentManager.executePendingTransactions();
        // showNow adds the dialog synchronously under TAG, so dismiss(...) can find it at once.
        showNow(fragmentManager, TAG);
    }

    /**
     * 关闭当前对话框
     */
    public static void dismiss(FragmentManager fragmentManager) {
        // Only an instance shown through show(...) carries this tag and can be closed here.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof QueueSuccessDialogFragment) {
            ((QueueSuccessDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

}
