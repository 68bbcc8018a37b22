/*
 * Shows the queue-status dialog and keeps it in step with the server queue. The arguments Bundle
 * is the single record of queue type, optional estimated minutes and the paid-time flag:
 * onCreateView reads it to choose the visible panel and estimate, and the switch-to-pay request
 * and updateQueueMinutes write it before redrawing through showQueueType and renderQueueTime. The
 * instance show(...) must be used, since it is the only place that fills the arguments and the
 * listener. Static helpers find the live instance by TAG to update the estimate, dismiss, hide or
 * restore it.
 */
package com.pridevel.promilia.cloud.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.controller.MallPageController;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.utils.QueueEstimateUtils;
import com.pridevel.promilia.cloud.widget.MJGifView;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * 排队状态对话框
 */
public class QueueDialogFragment extends BaseFragment {

    /**
     * The same tag is used to show the dialog and by every static helper to find it, so they only
     * reach an instance shown through show(...).
     */
    public static final String TAG = "MJ_Queue_Dialog";

    private static final String ARG_QUEUE_TYPE = "arg_queue_type";
    private static final String ARG_QUEUE_MINUTES = "arg_queue_minutes";
    private static final String ARG_HAS_PAID_TIME = "arg_has_paid_time";

    /**
     * Created on the first mall click and released in onDestroyView, so each view lifetime owns at
     * most one controller.
     */
    private MallPageController mallPageController;
    /**
     * Set only in show(...) and checked for null at every use; buttons do nothing beyond analytics
     * when it is absent.
     */
    private QueueActionListener actionListener;
    private Button btnChangeToPay;
    /**
     * Kept so the static updateQueueMinutes and the switch callback can redraw after creation;
     * cleared in onDestroyView so late results skip drawing.
     */
    private View contentView;
    /**
     * True from sending changeQueue until a result arrives; blocks repeat requests and lets a
     * recreated view start with the button disabled.
     */
    private boolean switchRequestInFlight;

    @Override
    protected View onCreateView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mj_cloud_queue_dialog, null);
        contentView = view;
        Bundle bundle = getArguments();

        Button btnOpenMonthCard = view.findViewById(R.id.mj_cloud_queue_btn_open_monthly_card);
        Button btnGoSpeed = view.findViewById(R.id.mj_cloud_queue_btn_go_speed);
        btnChangeToPay = view.findViewById(R.id.mj_cloud_queue_btn_change_to_pay);

        // 根据排队类型显示不同布局
        if (bundle != null) {
            // A missing type falls back to 1, the free-queue layout.
            int queueType = bundle.getInt(ARG_QUEUE_TYPE, 1);
            showQueueType(view, queueType, bundle.getBoolean(ARG_HAS_PAID_TIME, false));
        }

        // A missing minutes key passes null, which hides the estimate row. With no arguments at
        // all, showQueueType is skipped and the panels keep their layout defaults.
        renderQueueTime(view,
                bundle != null && bundle.containsKey(ARG_QUEUE_MINUTES)
                        ? bundle.getInt(ARG_QUEUE_MINUTES) : null);

        MJGifView gifView = view.findViewById(R.id.mj_cloud_queue_loading_gif);
        if (gifView != null) {
            gifView.setGifResource(R.drawable.mj_cloud_queue_loading);
        }

        Button btnCancel = view.findViewById(R.id.mj_cloud_queue_btn_cancel_queue);
        Button btnMinimize = view.findViewById(R.id.mj_cloud_queue_btn_hide_queue);

        // 取消排队
        btnCancel.setOnClickListener(ClickGuard.wrap(v -> {
            // Cancel only reports and notifies; closing the dialog is left to the listener.
            CloudAnalyticsReporter.queueButtonClick(3);
            if (actionListener != null) {
                actionListener.onCancel();
            }
        }));

        // 最小化
        btnMinimize.setOnClickListener(ClickGuard.wrap(v -> {
            CloudAnalyticsReporter.queueButtonClick(4);
            // Minimize closes the dialog itself before notifying the listener.
            dismissAllowingStateLoss();
            if (actionListener != null) {
                actionListener.onMinimize();
            }
        }));

        // 打开月卡
        if (btnOpenMonthCard != null) {
            // Both the monthly-card and speed buttons lead to the same openMall call.
            btnOpenMonthCard.setOnClickListener(ClickGuard.wrap(v -> openMall()));
        }

        // 高速排队
        if (btnGoSpeed != null) {
            btnGoSpeed.setOnClickListener(ClickGuard.wrap(v -> openMall()));
        }

        if (btnChangeToPay != null) {
            // Restores the disabled state if the view is recreated while a switch request is still
            // pending.
            btnChangeToPay.setEnabled(!switchRequestInFlight);
            btnChangeToPay.setOnClickListener(ClickGuard.wrap(v -> switchToPayQueue()));
        }

        return view;
    }

    /**
     * Does nothing once detached; reports the same analytics code for both mall buttons and reuses
     * one controller.
     */
    private void openMall() {
        if (getActivity() == null) return;
        CloudAnalyticsReporter.queueButtonClick(2);
        if (mallPageController == null) {
            mallPageController = new MallPageController(getActivity());
        }
        mallPageController.open(6, null);
    }

    @Override
    public void onDestroyView() {
        if (mallPageController != null) {
            mallPageController.release();
            mallPageController = null;
        }
        contentView = null;
        btnChangeToPay = null;
        super.onDestroyView();
    }

    /**
     * 将普通队列切换为付费队列
     */
    private void switchToPayQueue() {
        Bundle bundle = getArguments();
        // Ignores clicks while detached, before show(...) set arguments, after the view is gone,
        // or while a request is pending.
        if (getActivity() == null || bundle == null || btnChangeToPay == null || switchRequestInFlight) {
            return;
        }
        // Flag and button are set before the request so a second tap during the round trip is
        // dropped.
        switchRequestInFlight = true;
        btnChangeToPay.setEnabled(false);
        CloudAnalyticsReporter.queueButtonClick(1);
        // Asks for queue type 2, the value written into the arguments on success.
        HttpManager.changeQueue(2, new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                // A non-JSON result or unparseable minutes re-enables the button and leaves the
                // dialog unchanged.
                if (!(result instanceof JSONObject)) {
                    LogUtils.dev("changeQueue result is not JSONObject: " + result);
                    finishSwitchRequest();
                    return;
                }
                JSONObject data = (JSONObject) result;
                Integer minutes = QueueEstimateUtils.parseQueueMinutes(data);
                if (minutes == null) {
                    LogUtils.dev("changeQueue missing or invalid queueMinutes: " + data);
                    finishSwitchRequest();
                    return;
                }
                // The flag clears but the button stays disabled; only a listener that rejects the
                // switch gets it re-enabled through finishSwitchRequest.
                switchRequestInFlight = false;
                // A null listener counts as accepting the switch.
                if (actionListener != null && !actionListener.onQueueSwitched(minutes)) {
                    finishSwitchRequest();
                    return;
                }
                // Writing type 2 and the minutes into the arguments makes a later recreated view
                // render the paid queue too.
                Bundle currentBundle = getArguments();
                if (currentBundle != null) {
                    currentBundle.putInt(ARG_QUEUE_TYPE, 2);
                    currentBundle.putInt(ARG_QUEUE_MINUTES, minutes);
                }
                View root = contentView;
                if (root != null) {
                    // With type 2 the paid-time flag has no effect, because both free panels are
                    // hidden whenever the type is not 1.
                    showQueueType(root, 2, true);
                    renderQueueTime(root, minutes);
                }
                if (getActivity() != null) {
                    MJToast.show(getActivity(), R.string.mj_cloud_dialog_queue_switch_success);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Failure always re-enables the button; a toast is shown unless the code is 76005
                // or 401.
                finishSwitchRequest();
                if (getActivity() != null
                        && errCode != 76005
                        && errCode != 401) {
                    MJToast.show(getActivity(),
                            MJCloudErrorMessageFormatter.format(errCode, errMsg));
                }
            }
        });
    }

    /**
     * Shared reset for every path that should allow another switch attempt.
     */
    private void finishSwitchRequest() {
        switchRequestInFlight = false;
        if (btnChangeToPay != null) {
            btnChangeToPay.setEnabled(true);
        }
    }

    /**
     * 根据排队类型显示不同的布局
     */
    private void showQueueType(View rootView, int queueType, boolean hasPaidTime) {
        LogUtils.dev("showQueueType:" + queueType);

        // Type 1 shows one of the two free panels depending on hasPaidTime, 2 the pay panel, 3 the
        // VIP panel; any other value hides all four. Every type other than 1 gets the accelerated
        // title.
        boolean isFreeType = queueType == 1;
        View freeTimeView = rootView.findViewById(R.id.mj_cloud_queue_free_time);
        View freeWithPayView = rootView.findViewById(R.id.mj_cloud_queue_free_with_pay_time);
        freeTimeView.setVisibility(isFreeType && !hasPaidTime ? View.VISIBLE : View.GONE);
        freeWithPayView.setVisibility(isFreeType && hasPaidTime ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.mj_cloud_queue_pay_time).setVisibility(queueType == 2 ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.mj_cloud_queue_vip).setVisibility(queueType == 3 ? View.VISIBLE : View.GONE);

        TextView title = rootView.findViewById(R.id.mk_cloud_queue_dialog_title);
        title.setText(isFreeType ? R.string.mj_cloud_queue_status :
                R.string.mj_cloud_dialog_queueing_accelerated);
    }

    /**
     * 创建新的 QueueDialogFragment 实例
     */
    public static QueueDialogFragment newInstance() {
        // Returns an instance without arguments; show(...) must be called to supply them.
        return new QueueDialogFragment();
    }

    /**
     * 显示排队对话框
     */
    public void show(FragmentManager fragmentManager, int queueType, Integer queueMinutes,
            boolean hasPaidTime, QueueActionListener listener) {
        // The listener lives only in this field, not in the arguments, so it is set before
        // showing.
        this.actionListener = listener;

        Bundle args = new Bundle();
        args.putInt(ARG_QUEUE_TYPE, queueType);
        if (queueMinutes != null) {
            args.putInt(ARG_QUEUE_MINUTES, queueMinutes);
        }
        args.putBoolean(ARG_HAS_PAID_TIME, hasPaidTime);
        setArguments(args);

        show(fragmentManager, TAG);
    }

    /**
     * 更新排队对话框上的预计等待时间。必须在主线程调用。
     * Must be called on the UI thread.
     */
    public static void updateQueueMinutes(FragmentManager fragmentManager, Integer queueMinutes) {
        // Does nothing if no queue dialog is attached. Arguments are updated first so a recreated
        // view matches, then the current view is redrawn if one exists.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (!(fragment instanceof QueueDialogFragment)) {
            return;
        }
        QueueDialogFragment dialog = (QueueDialogFragment) fragment;
        Bundle args = dialog.getArguments();
        if (args != null) {
            if (queueMinutes == null) {
                args.remove(ARG_QUEUE_MINUTES);
            } else {
                args.putInt(ARG_QUEUE_MINUTES, queueMinutes);
            }
        }
        View content = dialog.contentView;
        if (content != null) {
            renderQueueTime(content, queueMinutes);
        }
    }

    /**
     * For 12 the container becomes visible and shows "12"; for null it becomes invisible and the
     * old text is left in place.
     */
    private static void renderQueueTime(View rootView, Integer queueMinutes) {
        boolean hasEstimate = queueMinutes != null;
        setEstimateVisible(rootView, hasEstimate);
        if (hasEstimate) {
            TextView estimate = rootView.findViewById(R.id.mj_cloud_queue_tv_estimate);
            if (estimate != null) {
                estimate.setText(String.valueOf(queueMinutes));
            }
        }
    }

    private static void setEstimateVisible(View rootView, boolean visible) {
        View estimateContainer = rootView.findViewById(R.id.mj_cloud_queue_estimate_container);
        // INVISIBLE keeps the row's space so the layout does not shift
        estimateContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 关闭当前对话框
     */
    public static void dismiss(FragmentManager fragmentManager) {
        // Dismissal allows state loss, so it can run after the host's state has been saved.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof QueueDialogFragment) {
            ((QueueDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /**
     * 隐藏当前对话框，保留页面状态
     */
    public static void hide(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof QueueDialogFragment) {
            QueueDialogFragment dialog = (QueueDialogFragment) fragment;
            // Hiding keeps the fragment attached, so restore can bring back the same state;
            // getDialog is null until the dialog exists.
            Dialog dialogInstance = dialog.getDialog();
            if (dialogInstance != null) {
                dialogInstance.hide();
            }
        }
    }

    /**
     * 恢复显示已隐藏的对话框
     */
    public static void restore(FragmentManager fragmentManager) {
        // Shows again a dialog hidden by hide; a no-op when no instance or dialog exists.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof QueueDialogFragment) {
            QueueDialogFragment dialog = (QueueDialogFragment) fragment;
            Dialog dialogInstance = dialog.getDialog();
            if (dialogInstance != null) {
                dialogInstance.show();
            }
        }
    }

    /**
     * 排队操作监听器
     */
    public interface QueueActionListener {
        /**
         * 取消排队
         */
        void onCancel();

        /**
         * 最小化，返回游戏页面
         */
        void onMinimize();

        /**
         * 切换为付费队列请求成功后回调。
         *
         * @return true 已处理并期望继续刷新对话框文案；false 放弃本次 UI 变更
         */
        boolean onQueueSwitched(int queueMinutes);
    }
}
