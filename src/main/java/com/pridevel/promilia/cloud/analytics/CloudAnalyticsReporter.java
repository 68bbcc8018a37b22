/*
 * Builds the cloud client's analytics events, one public method per launch, login, home, mall,
 * download, queue, node and in-game moment. Each method names a fixed event and fills a few typed
 * fields, then goes through the private report helpers, which put the fields in a HashMap and pass
 * it to MJCloudAnalytics.analytics. The varargs helper pairs keys with values and drops null
 * values. result, putOptional and requiredString decide whether a field is left out, sent empty or
 * sent at all. Some methods send nothing when a required identifier is empty. The class keeps no
 * state, so each call stands alone.
 */
package com.pridevel.promilia.cloud.analytics;

import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.entity.CloudNode;
import com.pridevel.cloud.game.sdk.entity.NodeInfo;
import com.pridevel.promilia.cloud.base.MJCloudAppConst;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云游埋点事件组装与分发，拼装完整字段后交给 MJCloudAnalytics 上报
 */
public final class CloudAnalyticsReporter {
    /**
     * Only static members are used, so the class is never instantiated.
     */
    private CloudAnalyticsReporter() {}


    // ==== ========================= 启动阶段 ==== =========================
    public static void launch() {
        report("cloud_client_launch");
    }

    public static void activate() {
        report("cloud_client_activate");
    }

    public static void initResult(boolean success, String errorCode, int duration) {
        // result() gives status 1 or 0 and adds error_code only on failure, and reportResult adds
        // the duration under "time"; initResult(false, "E1", 1200) sends {status:0,
        // error_code:"E1", time:1200}, and a success drops any errorCode that was passed.
        reportResult("cloud_client_init", success, errorCode, "time", duration);
    }

    public static void initFailShow() {
        report("cloud_client_init_fail_show");
    }

    public static void initRetryClick(int retryCount) {
        report("cloud_client_init_retry_click", "retry_count", retryCount);
    }


    // ==== ========================= 公告更新阶段 ==== =========================
    public static void versionUpdateShow(String targetVersionCode, String targetVersionName) {
        // requiredString turns null into an empty string, so both version keys are always present;
        // a raw null would be skipped by the varargs report.
        report(
                "cloud_client_version_update_show",
                "target_version_code", requiredString(targetVersionCode),
                "target_version_name", requiredString(targetVersionName)
        );
    }

    public static void maintenanceShow() {
        report("cloud_client_maintenance_show");
    }

    public static void maintenanceConfirmClick() {
        report("cloud_client_maintenance_confirm_click");
    }

    public static void loginStart() {
        report("cloud_client_login_start");
    }

    public static void loginResult(boolean success, String errorCode, int stageTime, int totalTime) {
        // The map comes from result(), so error_code appears only on a failure with a non-empty
        // code; the stage time and the total time are added on top.
        Map<String, Object> data = result(success, errorCode);
        data.put("stage_time", stageTime);
        data.put("time", totalTime);
        report("cloud_client_login_result", data);
    }

    public static void rewardPopupShow(int platformId) {
        // The platform id is sent under the key popup_type.
        report("cloud_client_reward_popup_show", "popup_type", platformId);
    }


    // ==== ========================= 云首页商城阶段 ==== =========================
    public static void homeShow(int totalTime) {
        report("cloud_client_home_show", "time", totalTime);
    }

    public static void payEntranceClick(int platformId) {
        report("cloud_client_pay_entrance_click", "entrance_type", platformId);
    }

    public static void sidebarClick(int menuType) {
        report("cloud_client_sidebar_click", "menu_type", menuType);
    }

    public static void mallShow(int source) {
        report("cloud_client_mall_show", "source", source);
    }

    public static void mallClose() {
        report("cloud_client_mall_close");
    }

    public static void mallTabClick(int pageType) {
        report("cloud_client_mall_tab_click", "page_type", pageType);
    }

    public static void mallPurchaseClick(String productId, String itemId) {
        reportProduct("cloud_client_mall_purchase_click", productId, itemId);
    }

    public static void payStart(String productId, String itemId) {
        reportProduct("cloud_client_pay_start", productId, itemId);
    }

    public static void payResult(String productId, String itemId, boolean success, String errorCode) {
        // Both ids are needed, as in reportProduct; if either is null or empty, nothing is sent,
        // not even the status.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(itemId)) {
            return;
        }
        Map<String, Object> data = result(success, errorCode);
        data.put("product_id", productId);
        data.put("item_id", itemId);
        report("cloud_client_pay_result", data);
    }

    public static void announcementShow(String announcementId) {
        // reportRequiredString drops the whole event when the id is null or empty.
        reportRequiredString("cloud_client_announcement_show", "announcement_id", announcementId);
    }

    public static void announcementClose() {
        report("cloud_client_announcement_close");
    }

    public static void announcementTabClick(String announcementId) {
        reportRequiredString("cloud_client_announcement_tab_click", "announcement_id", announcementId);
    }

    public static void announcementJumpClick(String announcementId, String jumpUrl) {
        // The event is skipped unless both the id and the URL are non-empty.
        if (TextUtils.isEmpty(announcementId) || TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        report(
                "cloud_client_announcement_jump_click",
                "announcement_id", announcementId,
                "jump_url", jumpUrl
        );
    }


    // ==== ========================= 下载页阶段 ==== =========================
    public static void downloadShow() {
        report("cloud_client_download_show");
    }

    public static void downloadClose() {
        report("cloud_client_download_close");
    }

    public static void downloadExpandClick() {
        report("cloud_client_download_expand_click");
    }

    public static void downloadGameClick(int gamePlatform) {
        report("cloud_client_download_game_click", "game_platform", gamePlatform);
    }

    public static void gameStartClick(int totalTime) {
        report("cloud_client_game_start_click", "time", totalTime);
    }


    // ==== ========================= 排队阶段 ==== =========================
    public static void cellularWarningShow() {
        report("cloud_client_cellular_warning_show");
    }

    public static void cellularConfirmClick() {
        report("cloud_client_cellular_confirm_click");
    }

    public static void queueCheckResult(boolean success) {
        // The boolean is sent as status 1 or 0, with no error code.
        report("cloud_client_queue_check_result", "status", success ? 1 : 0);
    }

    public static void queueStart(int queueWaitTime) {
        report("cloud_client_queue_start", "wait_time", queueWaitTime);
    }

    public static void queueButtonClick(int buttonType) {
        report("cloud_client_queue_button_click", "button_type", buttonType);
    }

    public static void queueExpandClick() {
        report("cloud_client_queue_expand_click");
    }

    public static void queueProgress(int queueWaitTime) {
        report("cloud_client_queue_progress", "wait_time", queueWaitTime);
    }

    public static void queueCancel(int queueWaitTime, int game, int type) {
        // The second argument goes out under "time" and the third under "exit_type".
        report("cloud_client_queue_cancel", "wait_time", queueWaitTime, "time", game, "exit_type", type);
    }

    public static void confirmShow() {
        report("cloud_client_confirm_show");
    }

    public static void confirmClick() {
        report("cloud_client_confirm_click");
    }

    public static void queueTimeoutShow() {
        report("cloud_client_queue_timeout_show");
    }

    public static void queueSuccess(int queueTotal, int totalTime) {
        // queue_type always carries the MJCloudAppConst.QUEUE_TYPE constant, not a value from the
        // caller.
        report(
                "cloud_client_queue_success",
                "total_wait_time", queueTotal,
                "time", totalTime,
                "queue_type", MJCloudAppConst.QUEUE_TYPE
        );
    }


    public static void nodeListShow(List<NodeInfo> queueNodes, List<CloudNode> nodes) {
        // With no queue nodes, no event is sent; nodes may be null, and then every node_status
        // falls back to 0.
        if (queueNodes == null || queueNodes.isEmpty()) {
            return;
        }

        // The node-id lookup skips null entries and entries with empty ids; if an id repeats, the
        // later entry's status wins, because HashMap.put overwrites.
        Map<String, Integer> statusByNodeId = new HashMap<>();
        if (nodes != null) {
            for (CloudNode cloudNode : nodes) {
                if (cloudNode == null || TextUtils.isEmpty(cloudNode.getNodeId())) {
                    continue;
                }
                statusByNodeId.put(cloudNode.getNodeId(), cloudNode.getStatus());
            }
        }

        JSONArray nodeList = new JSONArray();
        try {
            // sort is the 1-based index in queueNodes, and null entries still use up an index; for
            // [A, null, B], A gets sort 1 and B gets sort 3.
            for (int i = 0; i < queueNodes.size(); i++) {
                NodeInfo queueNode = queueNodes.get(i);
                if (queueNode == null) {
                    continue;
                }

                JSONObject item = new JSONObject();
                item.put("node_id", requiredString(queueNode.nodeId));
                item.put("node_name", requiredString(queueNode.nodeName));
                item.put("sort", i + 1);
                // A node missing from the lookup, including one with a null nodeId, gets
                // node_status 0.
                Integer status = statusByNodeId.get(queueNode.nodeId);
                item.put("node_status", status != null ? status : 0);
                item.put("latency", queueNode.delay);
                nodeList.put(item);
            }
        } catch (JSONException ignored) {
            return;
        }

        // The list is sent as a JSON string, not as a nested structure.
        report("cloud_client_node_list_show", "node_list", nodeList.toString());
    }

    public static void nodeStartGameClick(int canStart, String nodeId, int nodeStatus, int latency) {
        report(
                "cloud_client_node_start_game_click",
                "start_type", canStart,
                "node_id", requiredString(nodeId),
                "node_status", nodeStatus,
                "latency", latency
        );
    }


    // ==== ========================= 游戏内阶段 ==== =========================
    public static void imageSaveResult(boolean downloadSuccess, Boolean writeSuccess, String errorCode, String errorMessage) {
        // save_status is added only when the download succeeded, and a null writeSuccess counts as
        // 0. The error keys here are camelCase errorCode and errorMsg, unlike the error_code set
        // by result().
        Map<String, Object> data = new HashMap<>();
        data.put("download_status", downloadSuccess ? 1 : 0);
        if (downloadSuccess) {
            data.put("save_status", Boolean.TRUE.equals(writeSuccess) ? 1 : 0);
        }
        putOptional(data, "errorCode", errorCode);
        putOptional(data, "errorMsg", errorMessage);
        report("cloud_client_image_save_result", data);
    }

    public static void scheduleFailShow() {
        report("cloud_client_schedule_fail_show");
    }

    public static void scheduleButtonClick(int btnId) {
        report("cloud_client_schedule_button_click", "button_type", btnId);
    }

    public static void enterFailShow() {
        report("cloud_client_enter_fail_show");
    }

    public static void enterButtonClick(int buttonType) {
        report("cloud_client_enter_button_click", "button_type", buttonType);
    }

    public static void timeExhaustToastShow(int durationType, int remainTime) {
        Map<String, Object> data = new HashMap<>();
        data.put("duration_type", durationType);
        // duration_type 1 sends the remaining time as game_remain_type and 2 sends it as
        // minor_remain_type; any other type returns without sending, so the map built so far is
        // discarded.
        if (durationType == 1) {
            data.put("game_remain_type", remainTime);
        } else if (durationType == 2) {
            data.put("minor_remain_type", remainTime);
        } else {
            return;
        }
        report("cloud_client_time_exhaust_toast_show", data);
    }

    public static void timeExhaustWarningShow() {
        report("cloud_client_time_exhaust_warning_show");
    }

    public static void timeExhaustButtonClick(int buttonType) {
        report("cloud_client_time_exhaust_button_click", "button_type", buttonType);
    }

    public static void networkWarningShow(int type) {
        report("cloud_client_network_warning_show", "warning_type", type);
    }

    public static void networkButtonClick() {
        report("cloud_client_network_button_click");
    }

    public static void networkReconnectToastShow(int reconnectCount) {
        // The reconnect count goes out under the key reconnect_time.
        report("cloud_client_network_reconnect_toast_show", "reconnect_time", reconnectCount);
    }

    public static void gameExitConfirmShow() {
        report("cloud_client_game_exit_confirm_show");
    }

    public static void gameExitConfirmClick(int buttonType) {
        report("cloud_client_game_exit_confirm_click", "button_type", buttonType);
    }

    public static void blackScreenShow() {
        report("cloud_client_black_screen_show");
    }

    public static void blackScreenResult(int blackScreenTime, String errorCode, String errorMessage) {
        Map<String, Object> data = new HashMap<>();
        // The black-screen duration is sent as stage_time, and each error field only when it is
        // non-empty.
        data.put("stage_time", blackScreenTime);
        putOptional(data, "errorCode", errorCode);
        putOptional(data, "errorMsg", errorMessage);
        report("cloud_client_black_screen_result", data);
    }

    public static void gameExit(int exitType, int totalTime, int gameTime, String errorCode, String errorMessage) {
        Map<String, Object> data = new HashMap<>();
        // exit_reason, total time and session time are always sent; the error fields are left out
        // when empty.
        data.put("exit_reason", exitType);
        data.put("time", totalTime);
        data.put("game_session_time", gameTime);
        putOptional(data, "errorCode", errorCode);
        putOptional(data, "errorMsg", errorMessage);
        report("cloud_client_game_exit", data);
    }

    public static void toolbarHide() {
        report("cloud_client_toolbar_hide");
    }

    public static void toolbarShow(int resolution, int fps, int imageSharpen, int networkLimit) {
        // Four settings are sent in one event; the fields match the keys used by the per-setting
        // toolbar clicks below.
        report("cloud_client_toolbar_show", "quality_type", resolution, "fps_type", fps, "enhance_status", imageSharpen, "network_status", networkLimit);
    }

    public static void toolbarButtonClick(int menuType) {
        report("cloud_client_toolbar_button_click", "menu_type", menuType);
    }

    public static void toolbarQualityClick(int qualityType) {
        // The quality, frame-rate, enhance and network clicks use fixed menu types 8 to 11 with
        // the same event as toolbarButtonClick, plus one field for the chosen value.
        toolbarButtonClick(8, "quality_type", qualityType);
    }

    public static void toolbarFrameRateClick(int fpsType) {
        toolbarButtonClick(9, "fps_type", fpsType);
    }

    public static void toolbarImageEnhanceClick(int enhanceStatus) {
        toolbarButtonClick(10, "enhance_status", enhanceStatus);
    }

    public static void toolbarNetworkStatusClick(int networkStatus) {
        toolbarButtonClick(11, "network_status", networkStatus);
    }

    private static void toolbarButtonClick(int menuType, String extraKey, int extraValue) {
        report("cloud_client_toolbar_button_click", "menu_type", menuType, extraKey, extraValue);
    }

    public static void heartbeat(
            float avgBitrate,
            float peakBitrate,
            int avgFps,
            int minFps,
            int renderFps,
            String gameFps,
            int avgDelay,
            int maxDelay,
            int stutterCount,
            int stutterDuration,
            String encodeType,
            int fps,
            int bitRate,
            int decodecTime,
            int playAudioNum,
            int receiveAudioNum,
            String packetLossRate,
            int packetLossCont,
            int packetLossTime
    ) {
        // The three string metrics go through requiredString, so they are always present; the
        // float bitrates are sent as boxed Float values.
        report(
                "cloud_client_heartbeat",
                "avg_bitrate", avgBitrate,
                "max_bitrate", peakBitrate,
                "avg_fps", avgFps,
                "min_fps", minFps,
                "render_fps", renderFps,
                "server_fps", requiredString(gameFps),
                "avg_latency", avgDelay,
                "max_latency", maxDelay,
                "video_stutter_count", stutterCount,
                "video_stutter_time", stutterDuration,
                "video_codec", requiredString(encodeType),
                "current_fps", fps,
                "current_bitrate", bitRate,
                "decodec_time", decodecTime,
                "play_audio_num", playAudioNum,
                "receive_audio_num", receiveAudioNum,
                "packet_loss_rate", requiredString(packetLossRate),
                "packet_loss_cont", packetLossCont,
                "packet_loss_time", packetLossTime
        );
    }

    /**
     * This is shared by result events that carry a single duration field under a key the caller
     * chooses.
     */
    private static void reportResult(String event, boolean success, String errorCode, String durationKey, int duration) {
        Map<String, Object> data = result(success, errorCode);
        data.put(durationKey, duration);
        report(event, data);
    }

    /**
     * status is 1 or 0; error_code is added only on failure and only when non-empty, so
     * result(false, null) gives just {status:0}.
     */
    private static Map<String, Object> result(boolean success, String errorCode) {
        Map<String, Object> data = new HashMap<>();
        data.put("status", success ? 1 : 0);
        if (!success) {
            putOptional(data, "error_code", errorCode);
        }
        return data;
    }

    /**
     * The event is sent only when the single value is non-empty.
     */
    private static void reportRequiredString(String event, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            report(event, key, value);
        }
    }

    /**
     * Both product_id and item_id must be non-empty, or the event is not sent.
     */
    private static void reportProduct(String event, String productId, String itemId) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(itemId)) {
            return;
        }
        report(event, "product_id", productId, "item_id", itemId);
    }

    /**
     * Null and empty values leave the key out entirely instead of sending an empty string.
     */
    private static void putOptional(Map<String, Object> data, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * requiredString is the opposite of putOptional: the key is kept, and null becomes an empty
     * string.
     */
    private static String requiredString(String value) {
        return value != null ? value : "";
    }

    /**
     * Arguments are read as key, value pairs. A trailing unpaired key is ignored, pairs with a
     * null value are skipped, and a repeated key keeps the last value; ("a", 1, "b", null, "c")
     * gives {a:1}.
     */
    private static void report(String event, Object... keyValues) {
        Map<String, Object> data = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value == null) {
                continue;
            }
            data.put(String.valueOf(keyValues[i]), value);
        }
        report(event, data);
    }

    private static void report(String event, Map<String, Object> data) {
        // Every event from this class passes through here.
        MJCloudAnalytics.analytics(event, data);
    }
}
