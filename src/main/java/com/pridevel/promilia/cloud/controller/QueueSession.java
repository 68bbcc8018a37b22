/*
 * Drives a cold-start cloud-game launch from the main start button. It fetches nodes and merges
 * their latency with server-reported status. It then either accesses one node directly or lets the
 * user pick one, queues with a heartbeat poll, waits for READY and finally starts the game
 * activity. Every step goes through moveTo, which records the QueueUiState and re-renders the
 * button, spinner and estimate label. Async callbacks check isHostAlive, the current state and,
 * for access, a generation token, so replies that arrive after reset, release or a newer request
 * are dropped. reset is the shared cleanup point, and callers end the cloud session and report
 * analytics before calling it.
 */
package com.pridevel.promilia.cloud.controller;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.callback.OnNodesCallback;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.CloudNode;
import com.pridevel.cloud.game.sdk.entity.NodeInfo;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsContext;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.base.BaseActivity;
import com.pridevel.promilia.cloud.base.MJCloudAppConst;
import com.pridevel.promilia.cloud.callback.MJCloudDialogListener;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.manager.LoginStateInvalidHelper;
import com.pridevel.promilia.cloud.manager.UserAssetNotifier;
import com.pridevel.promilia.cloud.ui.AccessLoadingDialogFragment;
import com.pridevel.promilia.cloud.ui.NodeSelectionDialogFragment;
import com.pridevel.promilia.cloud.ui.QueueDialogFragment;
import com.pridevel.promilia.cloud.ui.QueueSuccessDialogFragment;
import com.pridevel.promilia.cloud.ui.TipsDialogFragment;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.utils.QueueEstimateUtils;
import com.pridevel.promilia.cloud.utils.heartbeat.HeartbeatManager;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 排队会话控制器。
 *
 * <p>该类管理冷启动排队链路：获取节点、获取节点状态、access、queue poll、ready 等待、
 * startGame、queue analytics、Loading / QueueDialog / QueueSuccessDialog 协调，
 * 以及排队过程中的异常恢复。
 *
 * <p>状态机边界：
 * <ul>
 *   <li>IDLE 清理主按钮排队状态、Loading、Dialog、queue poll 和 access 请求上下文。</li>
 *   <li>DISPATCHING 覆盖获取节点、获取节点状态、access 和 startGame 请求阶段。</li>
 *   <li>NODE_SELECTING 是节点选择对话框打开后的本地等待态。</li>
 *   <li>QUEUING/MINIMIZED 是冷启动排队态。</li>
 *   <li>READY 是排队轮询返回 READY 后、等待用户确认进入游戏的状态。</li>
 * </ul>
 */
public class QueueSession {

    private static final String TAG = "QueueSession";

    /**
     * One full turn of the button spinner takes this long; updateLoadingRotation maps elapsed time
     * modulo this period onto 0–360 degrees.
     */
    private static final long LOADING_ROTATION_PERIOD_MS = 1000L;

    /**
     * The only node status values accepted from the status list. They also give the tie-break
     * order idle, then busy, then full; any other value is dropped in mergeCompleteNodeData.
     */
    private static final int NODE_STATUS_IDLE = 1;
    private static final int NODE_STATUS_BUSY = 2;
    private static final int NODE_STATUS_FULL = 3;

    private final BaseActivity activity;
    /**
     * These views are resolved once in the constructor and may be null if the layout lacks them,
     * in which case render does nothing at all.
     */
    private final View startGame;
    private final TextView tvStartGame;
    private final ImageView pbQueueLoading;
    private final ImageView pbQueueStart;
    private final View tvQueueEstimate;
    private final TextView tvQueueEstimateNum;
    /**
     * A single Runnable instance, so removeCallbacks in start/stopLoadingAnimation can find and
     * cancel the one pending frame post.
     */
    private final Runnable loadingRotationRunnable = this::updateLoadingRotation;
    /**
     * Uptime baseline for the spinner; only meaningful while loadingAnimationRunning is true.
     */
    private long loadingAnimationStartTime;
    private boolean loadingAnimationRunning;
    private OnCloudGameLaunchListener onCloudGameLaunchListener;
    /**
     * Changed through moveTo, except in reset when the host is gone, where it is set directly so
     * no view is touched.
     */
    private QueueUiState state = QueueUiState.IDLE;
    /**
     * Latest queue estimate in minutes, or null when none is known; render then hides the estimate
     * label and analytics reports 0.
     */
    private volatile Integer queueMinutes;

    /** 启动链路是否已释放。释放后的任何异步回调都不能再改 UI 或 WL 状态。 */
    private volatile boolean released = false;

    /** access 请求是否在飞。 */
    private boolean accessRequestInFlight;

    /** startGame 请求是否在飞。只作为防重复请求锁。 */
    private boolean startGameRequestInFlight;

    /** 当前 access 请求代次。递增后，尚未完成的旧回调会被静默丢弃。 */
    private long accessGeneration;

    /** 排队过程中用户主动取消请求是否在飞。仅用于把取消请求串行化。 */
    private boolean userCancelRequestInFlight;

    /**
     * Set once a queue end is underway, either by terminateQueue or by a successful user cancel.
     * It makes later poll results, switches and further terminations no-ops, and only start clears
     * it again.
     */
    private boolean queueTerminationRequested;

    /** 排队分析埋点是否跟随当前冷启动排队链路。 */
    private boolean queueAnalyticsActive;
    /**
     * Ensures queueStart is reported at most once per analytics span; stopQueueAnalytics clears it
     * together with queueAnalyticsActive.
     */
    private boolean queueStartReported;
    /** 排队链路开始的 elapsed time，用于计算排队时长。 */
    private long queueStartElapsed;

    /**
     * Notified after the game activity has been started from a successful startGame reply.
     */
    public interface OnCloudGameLaunchListener {
        void onCloudGameLaunched();
    }

    /**
     * Only resolves views; nothing is rendered or requested until start, and the state stays IDLE.
     */
    public QueueSession(BaseActivity activity) {
        this.activity = activity;
        startGame = activity.findViewById(R.id.start_game);
        tvStartGame = activity.findViewById(R.id.tv_start_game);
        pbQueueLoading = activity.findViewById(R.id.pb_queue_loading);
        pbQueueStart = activity.findViewById(R.id.pb_queue_start);
        tvQueueEstimate = activity.findViewById(R.id.tv_queue_estimate);
        tvQueueEstimateNum = activity.findViewById(R.id.tv_queue_estimate_num);
    }

    /**
     * First guard of every async callback: false once release has run or the activity is finishing
     * or destroyed.
     */
    private boolean isHostAlive() {
        BaseActivity activity = this.activity;
        return !released
                && activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    public QueueUiState getState() {
        return state;
    }

    public void setOnCloudGameLaunchListener(OnCloudGameLaunchListener onCloudGameLaunchListener) {
        this.onCloudGameLaunchListener = onCloudGameLaunchListener;
    }

    public boolean isMinimized() {
        return state == QueueUiState.MINIMIZED;
    }

    /**
     * Advancing the generation first makes any access reply still in flight fail its token check.
     * Clearing the termination flags lets poll results be handled again. The move to DISPATCHING
     * shows the loading UI before fetchNodes issues its request.
     */
    public void start() {
        invalidateAccessGeneration();
        queueTerminationRequested = false;
        userCancelRequestInFlight = false;
        queueMinutes = null;
        moveTo(QueueUiState.DISPATCHING);
        fetchNodes();
    }

    /**
     * Only valid from MINIMIZED. showQueueDialog moves back to QUEUING, or stays MINIMIZED if
     * fragment state is already saved.
     */
    public void restoreQueueDialog() {
        if (!isHostAlive() || state != QueueUiState.MINIMIZED) {
            return;
        }
        showQueueDialog(MJCloudAppConst.QUEUE_TYPE);
        CloudAnalyticsReporter.queueExpandClick();
    }

    /**
     * Invalidating the generation and clearing the in-flight flags comes first, so late access and
     * startGame replies fail their guards. Analytics are stopped without a report, so callers that
     * need a queueCancel event must call stopQueueAnalytics(true, …) before this. reset itself
     * never ends the cloud session.
     */
    public void reset() {
        invalidateAccessGeneration();
        startGameRequestInFlight = false;
        queueMinutes = null;
        clearPendingAnalyticsContext();
        stopQueueAnalytics(false, 0);
        // With a dead host only the heartbeat is stopped and the state is set directly, skipping
        // moveTo so render never touches views of a destroyed activity.
        if (!isHostAlive()) {
            // 宿主已销毁：不碰已回收View，但仍要停心跳释放锁。
            HeartbeatManager.instance().stopQueueHeartbeat();
            state = QueueUiState.IDLE;
            return;
        }
        HeartbeatManager.instance().stopQueueHeartbeat();
        dismissQueueDialog();
        NodeSelectionDialogFragment.dismiss(activity.getSupportFragmentManager());
        moveTo(QueueUiState.IDLE);
    }

    /**
     * While queuing or minimized, terminateQueue also sends a server-side cancel. In READY, or
     * while startGame is in flight, exitReady releases the ready slot. Any other non-idle state,
     * such as DISPATCHING or NODE_SELECTING, only reports analytics and does a terminal reset.
     */
    public void handleMaintenance() {
        if (state == QueueUiState.IDLE) {
            return;
        }
        if (state == QueueUiState.QUEUING || state == QueueUiState.MINIMIZED) {
            terminateQueue(3);
            return;
        }
        if (state == QueueUiState.READY || startGameRequestInFlight) {
            HttpManager.exitReady();
        }
        stopQueueAnalytics(true, 3);
        resetAfterQueueTerminal();
    }

    /**
     * Final teardown: released is set so every later callback fails isHostAlive. The session is
     * ended only if a launch was under way. State is not moved to IDLE and no render happens; only
     * the spinner is stopped.
     */
    public void release() {
        invalidateAccessGeneration();
        stopQueueAnalytics(true, 1);
        if (state != QueueUiState.IDLE) {
            MJCloudSDKConst.endCloudSession();
        }
        released = true;
        onCloudGameLaunchListener = null;
        HeartbeatManager.instance().stopQueueHeartbeat();
        NodeSelectionDialogFragment.dismiss(activity.getSupportFragmentManager());
        stopLoadingAnimation();
    }

    private void moveTo(QueueUiState next) {
        LogUtils.dev(TAG + " state: " + state + " -> " + next);
        state = next;
        render(next);
    }

    /**
     * Each case sets only the views it cares about and leaves the rest as the previous state left
     * them. For example, DISPATCHING keeps the button text and background, and MINIMIZED keeps
     * QUEUING's background and spinner while re-enabling the button and showing or hiding the
     * estimate.
     */
    private void render(QueueUiState renderState) {
        // If any view is missing the whole render is skipped, including the global loading show
        // and hide calls.
        if (startGame == null
                || tvStartGame == null
                || pbQueueLoading == null
                || pbQueueStart == null
                || tvQueueEstimate == null
                || tvQueueEstimateNum == null) {
            LogUtils.dev(TAG + " render skipped: missing required views");
            return;
        }
        switch (renderState) {
            case IDLE:
                startGame.setBackgroundResource(R.drawable.mj_cloud_bg_start_game_n);
                startGame.setEnabled(true);
                tvStartGame.setText(R.string.mj_cloud_main_start);
                pbQueueLoading.setVisibility(View.GONE);
                stopLoadingAnimation();
                pbQueueStart.setVisibility(View.VISIBLE);
                tvQueueEstimate.setVisibility(View.GONE);
                hideGlobalLoading();
                break;
            case DISPATCHING:
                showGlobalLoading();
                pbQueueLoading.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                pbQueueStart.setVisibility(View.GONE);
                break;
            case NODE_SELECTING:
                hideGlobalLoading();
                pbQueueLoading.setVisibility(View.GONE);
                stopLoadingAnimation();
                pbQueueStart.setVisibility(View.VISIBLE);
                startGame.setEnabled(false);
                tvQueueEstimate.setVisibility(View.GONE);
                break;
            case QUEUING:
                startGame.setBackgroundResource(R.drawable.mj_cloud_bg_queue_status_bar);
                startGame.setEnabled(false);
                tvStartGame.setText(R.string.mj_cloud_queue_status);
                pbQueueLoading.setVisibility(View.VISIBLE);
                startLoadingAnimation();
                pbQueueStart.setVisibility(View.GONE);
                tvQueueEstimate.setVisibility(View.GONE);
                break;
            case MINIMIZED:
                // With queueMinutes = 5 the label text becomes "5" and the estimate becomes
                // visible; with null it is hidden.
                if (queueMinutes != null) {
                    tvQueueEstimateNum.setText(String.valueOf(queueMinutes));
                    tvQueueEstimate.setVisibility(View.VISIBLE);
                } else {
                    tvQueueEstimate.setVisibility(View.GONE);
                }
                startGame.setEnabled(true);
                break;
            case READY:
                hideGlobalLoading();
                break;
            default:
                break;
        }
    }

    /**
     * SDK results are moved onto the UI thread, and both paths require the state to still be
     * DISPATCHING, so a reply arriving after reset or release is ignored. An empty list or an
     * error ends the attempt through showFetchNodeErrorDialog.
     */
    private void fetchNodes() {
        LogUtils.dev("gameId :" + MJCloudSDKConst.SDKConfig.vLinkGameId);
        MJCloudGameSDK.getInstance().fetchNodes(new OnNodesCallback() {
            @Override
            public void onSuccess(List<NodeInfo> nodes) {
                ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive() || state != QueueUiState.DISPATCHING) {
                        return;
                    }
                    if (nodes == null || nodes.isEmpty()) {
                        LogUtils.dev("fetchNodes nodes empty");
                        showFetchNodeErrorDialog(activity.getString(R.string.mj_cloud_no_available_node));
                        return;
                    }
                    fetchNodeStatuses(nodes);
                });
            }

            @Override
            public void onError(int code, String msg) {
                ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive() || state != QueueUiState.DISPATCHING) {
                        return;
                    }
                    LogUtils.dev("fetchNodes onError, code = " + code + " ,msg = " + msg);
                    String errorMsg = activity.getString(R.string.mj_cloud_cloud_game_node_fail, code);
                    showFetchNodeErrorDialog(errorMsg);
                });
            }
        });
    }

    /**
     * Only CloudNode elements of a List payload are kept. Any other payload yields an empty status
     * list, which makes resolveNodeSelection access the lowest-latency node directly. On failure,
     * codes 76005 and 401 end the attempt silently, and any other code falls back to the
     * lowest-latency node without status.
     */
    private void fetchNodeStatuses(List<NodeInfo> nodes) {
        HttpManager.getNodeStatusList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isHostAlive() || state != QueueUiState.DISPATCHING) {
                    return;
                }
                List<CloudNode> statusNodes = new ArrayList<>();
                if (data instanceof List) {
                    List<?> rawNodes = (List<?>) data;
                    for (Object rawNode : rawNodes) {
                        if (rawNode instanceof CloudNode) {
                            statusNodes.add((CloudNode) rawNode);
                        }
                    }
                }
                resolveNodeSelection(nodes, statusNodes);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!isHostAlive() || state != QueueUiState.DISPATCHING) {
                    return;
                }
                if (errorCode == 76005 || errorCode == 401) {
                    resetAfterQueueTerminal();
                    return;
                }
                LogUtils.dev("get node status list failed, code=" + errorCode
                        + ", msg=" + msg + "; use lowest latency node");
                accessLowestLatencyNode(nodes);
            }
        });
    }

    /**
     * The selection dialog appears only when the lowest-latency node has a complete status, that
     * status is not idle, and at least two complete entries exist. Example: A 30 ms busy plus B 50
     * ms idle shows a dialog with A and B. A 30 ms idle accesses A directly. A 30 ms full with no
     * other complete entry also accesses A.
     */
    private void resolveNodeSelection(List<NodeInfo> nodes, List<CloudNode> statusNodes) {
        List<NodeInfo> sortedNodes = sortNodesByLatency(nodes);
        if (sortedNodes.isEmpty()) {
            showFetchNodeErrorDialog(activity.getString(R.string.mj_cloud_no_available_node));
            return;
        }
        MergedNodeData mergedData = mergeCompleteNodeData(sortedNodes, statusNodes);
        // The lowest-latency node comes from the full list, so if its id is duplicated or has no
        // single supported status, the lookup returns null and it is accessed directly.
        NodeInfo lowestLatencyNode = sortedNodes.get(0);
        Integer lowestLatencyNodeStatus = mergedData.statusByNodeId
                .get(lowestLatencyNode.nodeId);
        if (lowestLatencyNodeStatus == null) {
            LogUtils.dev("lowest latency node has no complete status; use lowest latency node");
            access(lowestLatencyNode);
            return;
        }
        if (lowestLatencyNodeStatus == NODE_STATUS_IDLE) {
            LogUtils.dev("lowest latency node is idle; use lowest latency node");
            access(lowestLatencyNode);
            return;
        }
        if (mergedData.nodes.size() < 2) {
            LogUtils.dev("fewer than two complete node entries; use lowest latency node");
            access(lowestLatencyNode);
            return;
        }
        showNodeSelectionDialog(mergedData.nodes, mergedData.nodeStatuses);
    }

    private void accessLowestLatencyNode(List<NodeInfo> nodes) {
        List<NodeInfo> sortedNodes = sortNodesByLatency(nodes);
        if (sortedNodes.isEmpty()) {
            showFetchNodeErrorDialog(activity.getString(R.string.mj_cloud_no_available_node));
            return;
        }
        access(sortedNodes.get(0));
    }

    /**
     * Besides sorting, this marks only the first node as selected via sortNodes.
     */
    private static List<NodeInfo> sortNodesByLatency(List<NodeInfo> nodes) {
        return sortNodes(nodes, null);
    }

    private static List<NodeInfo> sortNodesByLatencyAndStatus(
            List<NodeInfo> nodes,
            Map<String, Integer> statusByNodeId
    ) {
        return sortNodes(nodes, statusByNodeId);
    }

    /**
     * Null entries are skipped, and the result is a new list, so the caller's list order is
     * untouched. The NodeInfo objects are shared, though, so setSelected mutates them, and each
     * node's flag reflects the last sort it took part in. Collections.sort is stable, so nodes
     * equal in delay and status keep their input order.
     */
    private static List<NodeInfo> sortNodes(
            List<NodeInfo> nodes,
            Map<String, Integer> statusByNodeId
    ) {
        List<NodeInfo> sortedNodes = new ArrayList<>();
        if (nodes != null) {
            for (NodeInfo node : nodes) {
                if (node != null) {
                    sortedNodes.add(node);
                }
            }
        }
        // Delay decides first. Status order breaks ties only when a map is given. Example: C 20
        // ms, B 40 ms idle, A 40 ms busy sorts as C, B, A.
        Collections.sort(sortedNodes, (first, second) -> {
                    int latencyCompare = Integer.compare(first.delay, second.delay);
                    if (latencyCompare != 0 || statusByNodeId == null) {
                        return latencyCompare;
                    }
                    int firstStatusOrder = getNodeStatusSortOrder(statusByNodeId.get(first.nodeId));
                    int secondStatusOrder = getNodeStatusSortOrder(statusByNodeId.get(second.nodeId));
                    return Integer.compare(firstStatusOrder, secondStatusOrder);
                });
        for (int i = 0; i < sortedNodes.size(); i++) {
            sortedNodes.get(i).setSelected(i == 0);
        }
        return sortedNodes;
    }

    /**
     * Missing or unknown statuses sort after every known status.
     */
    private static int getNodeStatusSortOrder(Integer status) {
        if (status == null) {
            return Integer.MAX_VALUE;
        }
        switch (status) {
            case NODE_STATUS_IDLE:
                return 0;
            case NODE_STATUS_BUSY:
                return 1;
            case NODE_STATUS_FULL:
                return 2;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * A node survives only if its id is non-empty, appears exactly once among the latency nodes,
     * and has exactly one status entry with a supported status. nodes is re-sorted with status as
     * tie-breaker, while nodeStatuses keeps the order of the latency-sorted input.
     */
    private static MergedNodeData mergeCompleteNodeData(
            List<NodeInfo> lowLatencyNodes,
            List<CloudNode> statusNodes
    ) {
        Map<String, CloudNode> completeStatusNodes = new HashMap<>();
        Set<String> duplicateStatusNodeIds = new HashSet<>();
        if (statusNodes != null) {
            // 任一节点状态重复都视为不完整，不能让节点选择弹窗依赖同名节点的任意副本。
            for (CloudNode statusNode : statusNodes) {
                // Example: entries X idle, X busy, Y full leave only Y. The second X removes the
                // first, and duplicateStatusNodeIds keeps any third X out as well.
                if (statusNode != null
                        && !TextUtils.isEmpty(statusNode.getNodeId())
                        && isSupportedNodeStatus(statusNode.getStatus())) {
                    String nodeId = statusNode.getNodeId();
                    if (duplicateStatusNodeIds.contains(nodeId)) {
                        continue;
                    }
                    if (completeStatusNodes.containsKey(nodeId)) {
                        completeStatusNodes.remove(nodeId);
                        duplicateStatusNodeIds.add(nodeId);
                        continue;
                    }
                    completeStatusNodes.put(nodeId, statusNode);
                }
            }
        }
        // Duplicates are collected in a first pass so that every copy, including the first
        // occurrence, is excluded in the matching pass below.
        Set<String> seenLatencyNodeIds = new HashSet<>();
        Set<String> duplicateLatencyNodeIds = new HashSet<>();
        for (NodeInfo node : lowLatencyNodes) {
            if (node == null || TextUtils.isEmpty(node.nodeId)) {
                continue;
            }
            if (!seenLatencyNodeIds.add(node.nodeId)) {
                duplicateLatencyNodeIds.add(node.nodeId);
            }
        }
        List<NodeInfo> matchedNodes = new ArrayList<>();
        List<CloudNode> matchedStatusNodes = new ArrayList<>();
        Map<String, Integer> statusByNodeId = new HashMap<>();
        for (NodeInfo node : lowLatencyNodes) {
            if (node == null
                    || TextUtils.isEmpty(node.nodeId)
                    || duplicateLatencyNodeIds.contains(node.nodeId)) {
                continue;
            }
            CloudNode statusNode = completeStatusNodes.get(node.nodeId);
            if (statusNode == null) {
                continue;
            }
            matchedNodes.add(node);
            matchedStatusNodes.add(statusNode);
            statusByNodeId.put(node.nodeId, statusNode.getStatus());
        }
        List<NodeInfo> sortedNodes = sortNodesByLatencyAndStatus(matchedNodes, statusByNodeId);
        return new MergedNodeData(sortedNodes, matchedStatusNodes, statusByNodeId);
    }

    /**
     * Failures here use reset rather than a terminal reset; no cloud session has been begun yet on
     * this path, since beginCloudSession happens in access.
     */
    private void showNodeSelectionDialog(
            List<NodeInfo> nodes,
            List<CloudNode> nodeStatuses
    ) {
        if (!isHostAlive()
                || nodes == null
                || nodes.isEmpty()) {
            reset();
            return;
        }

        // 🔒 生命周期检查
        if (activity.getSupportFragmentManager().isStateSaved()
                || activity.getSupportFragmentManager().isDestroyed()) {
            reset();
            return;
        }

        // Entering NODE_SELECTING hides the loading UI and disables the button. The listener below
        // also requires this state, so a selection arriving after a reset is ignored.
        moveTo(QueueUiState.NODE_SELECTING);

        NodeSelectionDialogFragment dialog =
                NodeSelectionDialogFragment.newInstance(nodes, nodeStatuses);
        dialog.setOnShownListener(() ->
                CloudAnalyticsReporter.nodeListShow(nodes, nodeStatuses));

        dialog.show(
                activity.getSupportFragmentManager(),
                new NodeSelectionDialogFragment.OnNodeSelectionListener() {

                    @Override
                    public void onNodeSelected(NodeInfo selectedNode) {
                        if (!isHostAlive()
                                || state != QueueUiState.NODE_SELECTING) {
                            return;
                        }
                        moveTo(QueueUiState.DISPATCHING);
                        access(selectedNode);
                    }
                }
        );
    }

    /**
     * Resets first so the button is back to IDLE under the dialog; confirming only reports
     * analytics.
     */
    private void showFetchNodeErrorDialog(String message) {
        resetAfterQueueTerminal();
        TipsDialogFragment dialog = TipsDialogFragment.newInstance();
        dialog.setOnShownListener(CloudAnalyticsReporter::scheduleFailShow);
        dialog.show(activity.getSupportFragmentManager(), null, message, R.string.mj_cloud_common_confirm, new MJCloudDialogListener() {
            @Override
            public void onConfirm() {
                CloudAnalyticsReporter.scheduleButtonClick(1);
            }

            @Override
            public void onCancel() {}
        });
    }

    /**
     * Each call takes a fresh generation token captured by its callback, which makes any earlier
     * request or retry dialog stale. The cloud session is begun and the node is stashed before the
     * request so that READY handling and startGame can use them. pendingWlSessionId stays empty
     * until the reply supplies one.
     */
    private void access(NodeInfo selectedNode) {
        final long token = advanceAccessGeneration();
        accessRequestInFlight = true;
        String nodeId = selectedNode.nodeId;
        MJCloudSDKConst.beginCloudSession(nodeId);
        pendingWlNode = selectedNode;
        pendingWlNodeId = nodeId;
        pendingWlSessionId = "";
        HttpManager.access(nodeId, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Also requires accessRequestInFlight, so a reply after
                // invalidateAccessGeneration, which clears the flag, or a second callback for the
                // same request is dropped.
                if (!isCurrentAccessRequest(token)) {
                    return;
                }
                accessRequestInFlight = false;
                // Any exception in parsing or in either branch ends the attempt with a terminal
                // reset.
                try {
                    String sdkResp = String.valueOf(data);
                    LogUtils.dev("access result " + sdkResp);
                    JSONObject jsonObject = new JSONObject(sdkResp);
                    // 暂存 access 返回的 sessionId，启动成功后写入分析上下文。
                    pendingWlSessionId = jsonObject.optString("sessionId");
                    String sessionStatus = jsonObject.optString("sessionStatus");
                    if (sessionStatus.equals("QUEUING")) {
                        // 需要等待
                        MJCloudAppConst.QUEUE_TYPE = jsonObject.optInt("queueLevel");
                        // May be null if the reply carries no estimate; the dialog and label then
                        // show none.
                        queueMinutes = QueueEstimateUtils.parseQueueMinutes(jsonObject);
                        CloudAnalyticsReporter.queueCheckResult(true);
                        hideGlobalLoading();
                        // showQueueDialog leaves DISPATCHING, after which this token no longer
                        // passes isCurrentAccessContext.
                        showQueueDialog(MJCloudAppConst.QUEUE_TYPE);
                        //启动排队心跳轮询
                        HeartbeatManager.instance().startQueueHeartbeat(
                                activity,
                                new HeartbeatManager.OnQueueHeartbeatListener() {
                                    @Override
                                    public void onRequest() {
                                        CloudAnalyticsReporter.queueProgress(getQueueWaitTimeForAnalytics());
                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        handleQueuePollSuccess(data);
                                    }

                                    @Override
                                    public void onFailure(int errorCode, String msg) {
                                        handleQueuePollFailure(errorCode, msg);
                                    }
                                }
                        );
                    } else if (sessionStatus.equals("READY")) {
                        // 直接进入游戏
                        String sdkMsg = jsonObject.optString("vlinkSdkMsg");
                        String vlinkSessionId = jsonObject.optString("vlinkSessionId");
                        // Combines the vlinkSessionId from this reply with the node id stashed
                        // when this access began.
                        MJCloudSDKConst.updateWlRequestContext(vlinkSessionId, pendingWlNodeId);
                        CloudAnalyticsReporter.queueCheckResult(false);
                        // Called while still DISPATCHING, with no queue dialog and no heartbeat
                        // involved.
                        startGameFullFlow(sdkMsg);
                    } else {
                        // 未知状态：结束本次会话并重置
                        resetAfterQueueTerminal();
                    }
                } catch (Exception e) {
                    LogUtils.dev("access result parse error: " + e);
                    resetAfterQueueTerminal();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!isCurrentAccessRequest(token)) {
                    return;
                }
                accessRequestInFlight = false;
                // 76003 keeps the same token and state and offers a retry. 76101 refreshes user
                // assets, then falls through to the toast and reset. 76010 shows the account
                // dialog. 76005 and 401 reset without a toast.
                if (errorCode == 76003) {
                    showAccessRetryDialog(selectedNode, token);
                    return;
                }
                if (errorCode == 76101) {
                    UserAssetNotifier.refreshFromServer();
                }
                if (errorCode == 76010) {
                    resetAfterQueueTerminal();
                    showRealNameRequiredDialog();
                    return;
                }
                if (errorCode == 76005 || errorCode == 401) {
                    resetAfterQueueTerminal();
                    return;
                }
                MJToast.show(activity, MJCloudErrorMessageFormatter.format(errorCode, msg));
                resetAfterQueueTerminal();
            }
        });
    }

    /**
     * Uses the context check rather than the request check, because accessRequestInFlight is
     * already false here. The token is re-checked on tap and again when the posted runnable runs,
     * so a reset in between cancels the retry. The repeated access call advances the generation,
     * which makes this token stale.
     */
    private void showAccessRetryDialog(NodeInfo selectedNode, long token) {
        if (!isCurrentAccessContext(token)) {
            return;
        }
        hideGlobalLoading();
        AccessLoadingDialogFragment dialog = new AccessLoadingDialogFragment();
        dialog.setListener(new AccessLoadingDialogFragment.Listener() {
            @Override
            public void onContinue() {
                if (!isCurrentAccessContext(token)) {
                    return;
                }
                // 通过 post 重发 access，脱离当前点击回调。
                activity.getWindow().getDecorView().post(() -> {
                    if (!isCurrentAccessContext(token)) {
                        return;
                    }
                    access(selectedNode);
                });
            }
        });
        // If DialogManager declines to show the dialog, the attempt ends instead of waiting in
        // DISPATCHING with nothing on screen.
        if (!DialogManager.getInstance().show("MJ_Access_Loading_Dialog", () -> dialog)) {
            resetAfterQueueTerminal();
        }
    }

    private boolean isCurrentAccessRequest(long token) {
        return accessRequestInFlight && isCurrentAccessContext(token);
    }

    /**
     * Any move out of DISPATCHING or any newer generation makes the token stale, even without a
     * reset.
     */
    private boolean isCurrentAccessContext(long token) {
        return isHostAlive() && state == QueueUiState.DISPATCHING && token == accessGeneration;
    }

    /**
     * 递增 access 请求代次，到达上限后回到 1。
     */
    private long advanceAccessGeneration() {
        // Wraps from Long.MAX_VALUE to 1 instead of overflowing to a negative value. Starting from
        // 0, the first token is 1, so 0 is never handed out.
        accessGeneration = accessGeneration == Long.MAX_VALUE ? 1L : accessGeneration + 1L;
        return accessGeneration;
    }

    /**
     * Also dismisses the access retry dialog, so its Continue button cannot fire against a dead
     * context.
     */
    private void invalidateAccessGeneration() {
        advanceAccessGeneration();
        accessRequestInFlight = false;
        DialogManager.getInstance().dismiss("MJ_Access_Loading_Dialog");
    }

    /**
     * Results are ignored once termination or a user cancel is under way, so a late READY cannot
     * reopen the flow. Payloads that are not a JSONObject are logged and skipped.
     */
    private void handleQueuePollSuccess(Object data) {
        if (!isHostAlive() || queueTerminationRequested || userCancelRequestInFlight) {
            return;
        }
        if (!(data instanceof JSONObject)) {
            LogUtils.dev("queue poll result is not a JSONObject: " + data);
            return;
        }
        JSONObject jsonObject = (JSONObject) data;
        String sessionStatus = jsonObject.optString("sessionStatus");
        if ("QUEUING".equals(sessionStatus)) {
            // 排队中：缓存新的预计等待分钟数。
            queueMinutes = QueueEstimateUtils.parseQueueMinutes(jsonObject);
            // The minutes are cached anyway, so the next render or dialog shows the latest
            // estimate.
            if (state == QueueUiState.DISPATCHING) {
                // DISPATCHING 阶段只保存分钟数，不更新界面。
                return;
            }
            if (state == QueueUiState.QUEUING) {
                QueueDialogFragment.updateQueueMinutes(activity.getSupportFragmentManager(), queueMinutes);
            } else if (state == QueueUiState.MINIMIZED) {
                // 最小化时只刷新主页按钮上的预计分钟数。
                render(QueueUiState.MINIMIZED);
            } else {
                LogUtils.dev("queue poll ignored in state: " + state);
            }
        } else if ("READY".equals(sessionStatus)) {
            // 已就绪：记录 vlinkSessionId 后进入就绪流程。
            String vlinkSessionId = jsonObject.optString("vlinkSessionId");
            MJCloudSDKConst.updateWlRequestContext(vlinkSessionId, pendingWlNodeId);
            handleQueueReady(jsonObject.optString("vlinkSdkMsg"));
        } else {
            // 未知状态：仅记录日志。
            LogUtils.dev("queue poll unexpected sessionStatus: " + sessionStatus);
        }
    }

    /**
     * The heartbeat is stopped before the host check, so polling ends even when the activity is
     * already gone.
     */
    private void handleQueueReady(String vlinkSdkMsg) {
        HeartbeatManager.instance().stopQueueHeartbeat();
        if (!isHostAlive()) {
            return;
        }
        dismissQueueDialog();
        showQueueSuccessDialog(vlinkSdkMsg);
    }

    /**
     * startGameRequestInFlight works as a re-entry lock, so a second confirm tap while the request
     * is pending is ignored. The snapshots are taken before the success path calls reset, which
     * clears the pending and analytics fields. Example: a queue started at elapsed 120000 is still
     * sent as extra_queue_start_elapsed 120000 after reset has zeroed queueStartElapsed.
     */
    private void startGameFullFlow(String sdkMsg) {
        if (!isHostAlive() || startGameRequestInFlight) {
            return;
        }
        boolean wasQueued = queueAnalyticsActive;
        long queueStartElapsedSnapshot = queueStartElapsed;
        // 只在方法栈内捕获本次 startGame 的身份。
        String sessionIdSnapshot = pendingWlSessionId;
        String nodeIdSnapshot = pendingWlNodeId;
        NodeInfo nodeSnapshot = pendingWlNode;
        startGameRequestInFlight = true;
        // 请求期间显示 Loading 并保持主页按钮忙碌态。
        moveTo(QueueUiState.DISPATCHING);
        HttpManager.startGame(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // reset clears the flag, so a reply after maintenance, cancel or reset is dropped.
                if (!isHostAlive() || !startGameRequestInFlight) {
                    return;
                }
                startGameRequestInFlight = false;
                // Clears the queue analytics span without a queueCancel event; its start time
                // travels to the game activity through the intent extras instead.
                queueAnalyticsActive = false;
                queueStartReported = false;
                queueStartElapsed = 0L;
                // Uses the snapshots because reset below clears the pending fields.
                CloudAnalyticsContext.updateSession(sessionIdSnapshot, nodeIdSnapshot);
                // 启动成功：关闭就绪弹窗并重置排队状态。
                QueueSuccessDialogFragment.dismiss(activity.getSupportFragmentManager());
                // reset does not end the cloud session, and this success path never calls
                // endCloudSession.
                reset();
                // 启动游戏Activity
                Intent intent = new Intent(activity, CloudGameActivity.class);
                intent.putExtra("sdkMsg", sdkMsg);
                intent.putExtra("extra_was_queued", wasQueued);
                intent.putExtra("extra_queue_start_elapsed", queueStartElapsedSnapshot);
                if (nodeSnapshot != null) {
                    intent.putExtra("extra_node_id", nodeSnapshot.nodeId);
                    intent.putExtra("extra_node_name", nodeSnapshot.nodeName);
                    intent.putExtra("extra_node_delay", nodeSnapshot.delay);
                }
                activity.startActivity(intent);
                // Passing 0 and 0 disables the activity transition animation.
                activity.overridePendingTransition(0, 0);
                if (onCloudGameLaunchListener != null) {
                    onCloudGameLaunchListener.onCloudGameLaunched();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!isHostAlive() || !startGameRequestInFlight) {
                    return;
                }
                // 401 ends the attempt without exitReady or failure analytics; any other code
                // reports enterFailShow and then releases the ready slot.
                if (errorCode == 401) {
                    resetAfterQueueTerminal();
                    return;
                }
                CloudAnalyticsReporter.enterFailShow();
                handleStartGameFailure(errorCode, msg);
            }
        });
    }

    /**
     * Order matters: the ready slot is released, the session is ended and analytics are reported
     * before reset, and only then is the message shown. 76101 refreshes assets and still toasts,
     * 76010 shows the account dialog, and 76005 shows nothing.
     */
    private void handleStartGameFailure(int errorCode, String msg) {
        startGameRequestInFlight = false;
        if (errorCode == 76101) {
            UserAssetNotifier.refreshFromServer();
        }
        // 启动失败等同于放弃本次预约；401 已在调用方处理。
        HttpManager.exitReady();
        MJCloudSDKConst.endCloudSession();
        stopQueueAnalytics(true, 3);
        reset();
        if (errorCode == 76010) {
            showRealNameRequiredDialog();
            return;
        }
        if (errorCode == 76005) {
            return;
        }
        MJToast.show(activity, MJCloudErrorMessageFormatter.format(errorCode, msg));
    }

    /**
     * If showSafely reports that the dialog could not be shown, the login-invalid handling runs
     * immediately so it still happens.
     */
    private void showRealNameRequiredDialog() {
        String message = activity.getString(R.string.mj_cloud_login_account_abnormal);
        boolean shown = TipsDialogFragment.newInstance().showSafely(
                activity.getSupportFragmentManager(),
                null,
                message,
                R.string.mj_cloud_common_confirm,
                0,
                new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        LoginStateInvalidHelper.handle(activity, null);
                    }

                    @Override
                    public void onCancel() {}
                }
        );
        if (!shown) {
            LoginStateInvalidHelper.handle(activity, null);
        }
    }

    /**
     * Called by every reset, so these stashed values do not outlive one launch attempt.
     */
    private void clearPendingAnalyticsContext() {
        pendingWlSessionId = "";
        pendingWlNodeId = "";
        pendingWlNode = null;
    }

    /**
     * When the dialog cannot be committed, READY is treated as abandoned: the slot is released,
     * the session is ended, analytics are reported and the state is reset.
     */
    private void showQueueSuccessDialog(String vlinkSdkMsg) {
        if (activity.isFinishing()
                || activity.isDestroyed()
                || activity.getSupportFragmentManager().isStateSaved()) {
            HttpManager.exitReady();
            MJCloudSDKConst.endCloudSession();
            stopQueueAnalytics(true, 3);
            reset();
            return;
        }
        // Entering READY hides the global loading; confirming reuses startGameFullFlow with the
        // vlinkSdkMsg from the poll result.
        moveTo(QueueUiState.READY);
        QueueSuccessDialogFragment.newInstance().show(
                activity.getSupportFragmentManager(),
                new MJCloudDialogListener() {
                    @Override
                    public void onConfirm() {
                        //用户点击立即进入
                        startGameFullFlow(vlinkSdkMsg);
                    }

                    @Override
                    public void onCancel() {
                        //就绪超时释放：调用exitReady接口
                        HttpManager.exitReady();
                        MJCloudSDKConst.endCloudSession();
                        stopQueueAnalytics(true, 3);
                        reset();
                        MJToast.show(activity, activity.getString(R.string.mj_cloud_queue_timeout_released));
                        CloudAnalyticsReporter.queueTimeoutShow();
                    }
                }
        );
    }

    /**
     * 显示排队对话框
     * @param queueType {@link MJCloudAppConst#QUEUE_TYPE}
     */
    private void showQueueDialog(int queueType) {
        // A finishing activity ends the attempt. A saved state keeps the queue running minimized,
        // with the heartbeat still active, so restoreQueueDialog can show it later. Queue
        // analytics begin only when the dialog is actually shown.
        if (activity.isFinishing() || activity.isDestroyed()) {
            resetAfterQueueTerminal();
            return;
        }
        if (activity.getSupportFragmentManager().isStateSaved()) {
            // 状态已保存时不能提交 Fragment 事务，改为最小化排队态。
            moveTo(QueueUiState.MINIMIZED);
            return;
        }
        moveTo(QueueUiState.QUEUING);
        // The dialog receives the current QUEUE_TYPE, the cached minutes, which may be null, and
        // whether the paid minutes balance is positive.
        QueueDialogFragment.newInstance().show(activity.getSupportFragmentManager(), queueType, queueMinutes,
                MJCloudSDKConst.UserAsset.paidMinutesBalance > 0, new QueueDialogFragment.QueueActionListener() {
                    @Override
                    public void onCancel() {
                        requestUserQueueCancellation();
                    }

                    @Override
                    public void onMinimize() {
                        //最小化排队
                        moveTo(QueueUiState.MINIMIZED);
                    }

                    // Returning false rejects the switch once the queue is ending or the state is
                    // not queuing or minimized. On acceptance the current analytics span is
                    // reported with reason 2 and a new one starts now. Example: switching with 3
                    // minutes reports queueStart with 3 and measures wait time from this moment.
                    @Override
                    public boolean onQueueSwitched(int newQueueMinutes) {
                        if (!isHostAlive()
                                || queueTerminationRequested
                                || userCancelRequestInFlight
                                || (state != QueueUiState.QUEUING && state != QueueUiState.MINIMIZED)) {
                            return false;
                        }
                        // 切换排队级别：更新预计分钟数并重新开始排队埋点。
                        queueMinutes = newQueueMinutes;
                        stopQueueAnalytics(true, 2);
                        MJCloudAppConst.QUEUE_TYPE = 2;
                        beginQueueAnalyticsIfNeeded();
                        if (isMinimized()) {
                            // 最小化时刷新主页按钮上的预计分钟数。
                            render(QueueUiState.MINIMIZED);
                        }
                        return true;
                    }
                });
        // A no-op when analytics are already active, so restoring from MINIMIZED keeps the
        // original queue start time.
        beginQueueAnalyticsIfNeeded();
    }

    private void beginQueueAnalyticsIfNeeded() {
        if (queueAnalyticsActive) {
            return;
        }
        queueAnalyticsActive = true;
        queueStartElapsed = SystemClock.elapsedRealtime();
        reportQueueStartIfPossible();
    }

    /**
     * Only 76004 and 76001 end the queue; any other code is logged and the state stays as it is.
     */
    private void handleQueuePollFailure(int errorCode, String msg) {
        if (!isHostAlive() || queueTerminationRequested) {
            return;
        }
        if (errorCode == 76004 || errorCode == 76001) {
            // 排队会话失效：终止排队并提示错误。
            terminateQueue(3);
            MJToast.show(activity, MJCloudErrorMessageFormatter.format(errorCode, msg));
            return;
        }
        LogUtils.dev("queuePoll failure code:" + errorCode + " msg:" + msg);
    }

    /**
     * The flag serializes cancels, and handleQueuePollSuccess ignores polls while it is set. On
     * success queueTerminationRequested blocks later terminateQueue calls, and reset stops the
     * heartbeat. On 76005 or 401, terminateQueue sees the pending cancel and skips sending
     * another. Other failures clear the flag and leave the queue state unchanged, so the user can
     * cancel again.
     */
    private void requestUserQueueCancellation() {
        if (queueTerminationRequested || userCancelRequestInFlight) {
            return;
        }
        userCancelRequestInFlight = true;
        HttpManager.cancelQueue(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                if (!isHostAlive() || !userCancelRequestInFlight) {
                    return;
                }
                userCancelRequestInFlight = false;
                queueTerminationRequested = true;
                // 用户主动取消已成功：发轻提示后统一收口排队终结清理。
                MJToast.show(activity, activity.getString(R.string.mj_cloud_queue_cancelled));
                stopQueueAnalytics(true, 1);
                MJCloudSDKConst.endCloudSession();
                reset();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (!isHostAlive() || !userCancelRequestInFlight) {
                    return;
                }
                if (errorCode == 76005 || errorCode == 401) {
                    terminateQueue(3);
                    return;
                }
                userCancelRequestInFlight = false;
                MJToast.show(activity, MJCloudErrorMessageFormatter.format(errorCode, msg));
            }
        });
    }

    /**
     * Runs at most once per launch. It records whether a user cancel is already outstanding so
     * that only one cancelQueue request is sent. Analytics are reported with the reason before
     * reset, because reset's own stop discards the span without a report.
     */
    private void terminateQueue(int reason) {
        if (queueTerminationRequested) {
            return;
        }
        boolean userCancelIssued = userCancelRequestInFlight;
        queueTerminationRequested = true;
        userCancelRequestInFlight = false;
        HeartbeatManager.instance().stopQueueHeartbeat();
        stopQueueAnalytics(true, reason);
        if (!userCancelIssued) {
            HttpManager.cancelQueue();
        }
        MJCloudSDKConst.endCloudSession();
        reset();
    }

    /**
     * Shared terminal path: ends the cloud session, then reset.
     */
    private void resetAfterQueueTerminal() {
        MJCloudSDKConst.endCloudSession();
        reset();
    }

    /**
     * Reports only when a span is active and a report is wanted; the fields are cleared in every
     * case. Wait time is measured from queueStartElapsed, process time from process start.
     */
    private void stopQueueAnalytics(boolean shouldReport, int reason) {
        if (queueAnalyticsActive && shouldReport) {
            CloudAnalyticsReporter.queueCancel(
                    CloudAnalyticsSession.elapsedSince(queueStartElapsed),
                    CloudAnalyticsSession.elapsedSinceProcessStart(),
                    reason
            );
        }
        queueAnalyticsActive = false;
        queueStartReported = false;
        queueStartElapsed = 0L;
    }

    /**
     * Reports queueStart with the current estimate, or 0 when none is known.
     */
    private void reportQueueStartIfPossible() {
        if (queueStartReported) {
            return;
        }
        queueStartReported = true;
        CloudAnalyticsReporter.queueStart(getQueueWaitTimeForAnalytics());
    }

    /** 获取排队等待时间（分钟），供分析埋点使用。 */
    private int getQueueWaitTimeForAnalytics() {
        // Null means no estimate yet; otherwise the boxed value is unboxed for analytics.
        if (queueMinutes == null) {
            return 0;
        }
        return queueMinutes;
    }

    private void dismissQueueDialog() {
        QueueDialogFragment.dismiss(activity.getSupportFragmentManager());
    }

    private void showGlobalLoading() {
        DialogManager.getInstance().showLoading(null);
    }

    private void hideGlobalLoading() {
        DialogManager.getInstance().dismissLoading();
    }

    /**
     * Idempotent while running. removeCallbacks before postOnAnimation ensures only one frame
     * callback is ever pending.
     */
    private void startLoadingAnimation() {
        if (loadingAnimationRunning) {
            return;
        }
        loadingAnimationRunning = true;
        loadingAnimationStartTime = SystemClock.uptimeMillis();
        pbQueueLoading.removeCallbacks(loadingRotationRunnable);
        pbQueueLoading.postOnAnimation(loadingRotationRunnable);
    }

    /**
     * Reposts itself every frame until stopped or released. Example: 2350 ms after start, the
     * remainder is 350, giving 126 degrees.
     */
    private void updateLoadingRotation() {
        if (!loadingAnimationRunning || released) {
            return;
        }
        long elapsed = (SystemClock.uptimeMillis() - loadingAnimationStartTime)
                % LOADING_ROTATION_PERIOD_MS;
        float rotation = (elapsed * 360f) / LOADING_ROTATION_PERIOD_MS;
        pbQueueLoading.setRotation(rotation);
        pbQueueLoading.postOnAnimation(loadingRotationRunnable);
    }

    /**
     * Resets the rotation to 0 so the spinner starts upright next time; safe to call when the
     * spinner is not running.
     */
    private void stopLoadingAnimation() {
        loadingAnimationRunning = false;
        pbQueueLoading.removeCallbacks(loadingRotationRunnable);
        pbQueueLoading.setRotation(0f);
    }

    /** 只接受空闲、繁忙、满载三种节点状态，范围外的值不参与节点选择。 */
    private static boolean isSupportedNodeStatus(int status) {
        return status == NODE_STATUS_IDLE
                || status == NODE_STATUS_BUSY
                || status == NODE_STATUS_FULL;
    }

    /**
     * Return value of mergeCompleteNodeData: the dialog node list, the matching status entries,
     * and an id-to-status map used for sorting and for the lowest-latency check.
     */
    private static final class MergedNodeData {
        final List<NodeInfo> nodes;
        final List<CloudNode> nodeStatuses;
        final Map<String, Integer> statusByNodeId;

        MergedNodeData(
                List<NodeInfo> nodes,
                List<CloudNode> nodeStatuses,
                Map<String, Integer> statusByNodeId
        ) {
            this.nodes = nodes;
            this.nodeStatuses = nodeStatuses;
            this.statusByNodeId = statusByNodeId;
        }
    }

    public enum QueueUiState {
        IDLE,
        DISPATCHING,
        NODE_SELECTING,
        QUEUING,
        MINIMIZED,
        READY
    }

    /**
     * Set when access begins. pendingWlNodeId is read at READY, and all three are snapshotted by
     * startGameFullFlow; every reset clears them through clearPendingAnalyticsContext.
     */
    private NodeInfo pendingWlNode;
    private String pendingWlNodeId = "";
    private String pendingWlSessionId = "";
}
