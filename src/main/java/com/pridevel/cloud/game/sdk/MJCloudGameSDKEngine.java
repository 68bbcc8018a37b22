/*
 * Wraps the WLCGConfig cloud game SDK behind one engine object that an app drives through a set
 * order of calls: ApplicationHolder.init, then init, then startGame, and exitGame when play ends.
 * init checks the server URL and tenant key, starts WLCGConfig and registers listener adapters
 * chosen by the feature flags. startGame and retryInit register the adapters again, and the
 * adapters receive this engine. fetchNodes tags each request with a sequence number so only the
 * newest result reaches its caller. The image-enhance state (ability, first-frame flag) is reset
 * for each session and drives when the user's saved enhance choice is reapplied on the UI thread.
 */
package com.pridevel.cloud.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pridevel.cloud.game.sdk.callback.OnAudioListener;
import com.pridevel.cloud.game.sdk.callback.OnChannelListener;
import com.pridevel.cloud.game.sdk.callback.OnFileListener;
import com.pridevel.cloud.game.sdk.callback.OnGameListener;
import com.pridevel.cloud.game.sdk.callback.OnImageEnhanceListener;
import com.pridevel.cloud.game.sdk.callback.OnInitFailureListener;
import com.pridevel.cloud.game.sdk.callback.OnNodesCallback;
import com.pridevel.cloud.game.sdk.callback.OnStreamListener;
import com.pridevel.cloud.game.sdk.callback.OnVideoListener;
import com.pridevel.cloud.game.sdk.entity.EnhanceEnum;
import com.pridevel.cloud.game.sdk.entity.EnhanceOrSrsEnum;
import com.pridevel.cloud.game.sdk.entity.NodeInfo;
import com.pridevel.cloud.game.sdk.entity.SDKError;
import com.pridevel.cloud.game.sdk.internal.adapter.AudioListenerAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.ChannelListenerAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.FileAbilityAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.LocalAbilityAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.SrsListenerAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.StreamListenerAdapter;
import com.pridevel.cloud.game.sdk.internal.adapter.VideoListenerAdapter;
import com.pridevel.cloud.game.sdk.internal.encoder.AudioDataEncoderPresenter;
import com.pridevel.cloud.game.sdk.internal.encoder.VideoDataEncoderPresenter;
import com.pridevel.cloud.game.sdk.util.ApplicationHolder;
import com.pridevel.cloud.game.sdk.util.MJCloudGameConfigUtils;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.welinkpaas.bridge.entity.MeasureSpeedConfigEnum;
import com.welinkpaas.bridge.entity.StartGameEntity;
import com.welinkpaas.bridge.listener.ResultCallBackListener;
import com.welinkpaas.gamesdk.WLCGConfig;
import com.welinkpaas.gamesdk.entity.WLPluginInstallResult;
import com.welinkpaas.gamesdk.listener.WLPluginInstallListener;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MJCloud Game SDK 主入口
 *
 * <p>负责 Obrevo SDK 的初始化和游戏流程控制。
 */
public class MJCloudGameSDKEngine {

    private static final String TAG = "MJCloudGameSDKEngine";

    /** 最大自动重连次数 */
    private static final int RECONNECT_MAX_ATTEMPTS = 10;
    /** 自动重连间隔（毫秒） */
    private static final int RECONNECT_INTERVAL_MS = 5000;

    /** 初始化配置 */
    private MJCloudGameSDKConfig config;

    /** 功能开关 */
    private MJCloudGameSDKFeatureFlag MJCloudGameSDKFeatureFlag;

    /** 游戏 Activity */
    private WeakReference<Activity> gameActivityRef = new WeakReference<>(null);

    /** 游戏状态回调 */
    private OnGameListener gameListener;

    /** 流连接状态回调 */
    private OnStreamListener streamListener;

    /** 本端音频编码和回调 */
    private AudioDataEncoderPresenter audioEncoder;
    private OnAudioListener audioListener;

    /** 本端视频编码和回调 */
    private VideoDataEncoderPresenter videoEncoder;
    private OnVideoListener videoListener;

    /** 文件能力回调 */
    private OnFileListener fileListener;

    /** 通道事件回调 */
    private OnChannelListener channelListener;

    /** 图像增强回调 */
    private OnImageEnhanceListener imageEnhanceListener;

    /** Obrevo 文件能力适配器（持有以处理相册保存和权限回调） */
    private FileAbilityAdapter fileAbilityAdapter;

    /** 节点请求序号：每次调用 fetchNodes 时递增，回调到达时比较，不等则丢弃 */
    private final AtomicLong nodeRequestSeq = new AtomicLong();

    /** 当前连接的图像增强能力 */
    private volatile EnhanceOrSrsEnum imageEnhanceAbility = EnhanceOrSrsEnum.None;
    /** 当前图像质量增强算法数据 */
    private volatile String colorEnhanceData;
    /** 当前云端流是否已经收到第一帧 */
    private volatile boolean firstVideoFrameReceived;

    /**
     * 初始化 SDK（不设置初始化失败回调）
     *
     * <p>调用前须先初始化 {@link ApplicationHolder}。
     *
     * @param config 初始化配置（不可为 null）
     */
    public void init(MJCloudGameSDKConfig config) {
        init(config, null);
    }

    /**
     * 初始化 SDK（带初始化失败回调）
     *
     * <p>调用前须先初始化 {@link ApplicationHolder}。参数校验失败或 Obrevo 初始化
     * 抛出异常时，通过失败回调在主线程通知。
     *
     * @param config         初始化配置（不可为 null）
     * @param initFailureListener 初始化失败回调（可为 null）
     */
    public void init(MJCloudGameSDKConfig config, OnInitFailureListener initFailureListener) {
        // Created fresh for each init call, so it only guarantees that at most one failure
        // callback fires per call. It does nothing across calls.
        AtomicBoolean initDone = new AtomicBoolean();
        // Returns before config is stored, so the init failure listener is not called and
        // retryInit will later find config null.
        if (!ApplicationHolder.isInitialized()) {
            LogUtils.dev(TAG + ": init: ApplicationHolder not initialized, call ApplicationHolder.init() in Application.onCreate() first");
            return;
        }

        // Config and flags are stored before validation, so retryInit can reuse them even if this
        // call fails. registerWLCGListeners reads the flags, so they must be set before it runs.
        this.config = config;
        this.MJCloudGameSDKFeatureFlag = config.getFeatureFlag();

        // Validation runs before any WLCGConfig call, so a bad URL or a blank key never reaches
        // the SDK. The first failing rule's message becomes the failure message.
        String validationError = validateObrevoInitParams(config);
        if (validationError != null) {
            notifyInitFailure(initFailureListener, initDone, SDKError.INIT_FAILED.code, validationError);
            return;
        }

        try {
            // 初始化 Obrevo SDK
            WLCGConfig.openDebug(config.isDebug(), Log.VERBOSE);
            // Plugin install results arrive through the listener and are only logged. They never
            // reach initFailureListener.
            WLCGConfig.init(
                    config.getServerUrl(),
                    ApplicationHolder.getApp(),
                    config.getTenantKey(),
                    config.getEncryptParams(),
                    new WLPluginInstallListener() {
                        @Override
                        public void installPluginResult(WLPluginInstallResult pluginInstallResult) {
                            logPluginInstallResult(pluginInstallResult);
                        }
                    }
            );
            // Runs only when WLCGConfig.init did not throw. An exception from either call is
            // reported through the same failure path.
            registerWLCGListeners();
            LogUtils.dev(TAG + ": MJCloudGameSDKEngine init requested, MJCloudGameSDKFeatureFlag=" + MJCloudGameSDKFeatureFlag);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": init: Obrevo initialization failed " + e);
            notifyInitFailure(initFailureListener, initDone, SDKError.INIT_FAILED.code, safeMessage(e));
        }
    }

    /**
     * Logs the plugin name and the two result codes. A null result gets its own log line instead
     * of a NullPointerException.
     */
    private void logPluginInstallResult(WLPluginInstallResult pluginInstallResult) {
        if (pluginInstallResult == null) {
            LogUtils.dev(TAG + ": init: plugin install returned no result");
            return;
        }
        LogUtils.dev(TAG + ": init: pluginName=" + pluginInstallResult.pluginName
                + ", installResultCode=" + pluginInstallResult.installResultCode
                + ", errorCode=" + pluginInstallResult.errorCode);
    }

    /**
     * Does nothing for a null listener. Otherwise the CAS lets only the first failure of this init
     * call through, and it is posted to the main thread.
     */
    private void notifyInitFailure(OnInitFailureListener listener, AtomicBoolean initDone,
            int code, String message) {
        if (listener != null && initDone.compareAndSet(false, true)) {
            ToolUtils.postToMain(() -> listener.onFailure(code, message));
        }
    }

    /**
     * Returns null when valid, or the first error message. The URL is checked before the key. A
     * tenantKey of three spaces passes isEmpty but fails after trim, so whitespace-only keys are
     * rejected.
     */
    private String validateObrevoInitParams(MJCloudGameSDKConfig config) {
        if (!isHttpUrl(config.getServerUrl())) {
            return "serverUrl must be a valid HTTP or HTTPS URL";
        }
        if (TextUtils.isEmpty(config.getTenantKey()) || TextUtils.isEmpty(config.getTenantKey().trim())) {
            return "tenantKey is required";
        }
        return null;
    }

    /**
     * Uses java.net.URI parsing. The scheme must be http or https, ignoring case, and a host must
     * be present. A string with no scheme, such as "host/path", gives a null scheme and fails.
     * "http:foo" parses as opaque with a null host and also fails. Unparseable input returns false
     * instead of throwing.
     */
    private boolean isHttpUrl(String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            return false;
        }
        try {
            URI uri = new URI(serverUrl);
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && uri.getHost() != null;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    // ==================== 服务器节点 ====================

    /**
     * 获取可用的云端节点列表
     *
     * <p>节点列表按 {@link NodeInfo#delay} 升序排列，首项标记为选中。
     * 只有最近一次调用的结果会回调。
     *
     * @param callback 节点列表回调（为 null 时直接返回）
     */
    public void fetchNodes(OnNodesCallback callback) {
        // A null callback returns before the sequence is incremented, so an earlier pending
        // request still delivers its result.
        if (callback == null) {
            return;
        }
        // 给每次调用分配一个顺序号，回调到达时若已有更新的请求，旧结果直接丢弃。
        final long seq = nodeRequestSeq.incrementAndGet();
        // Example: call A gets seq 1 and call B gets seq 2. When A's result arrives, 1 != 2, so it
        // is dropped and only B reaches its callback. Success and error results are both filtered.
        doFetchNodes(new OnNodesCallback() {
            @Override
            public void onSuccess(List<NodeInfo> nodes) {
                if (seq == nodeRequestSeq.get()) {
                    callback.onSuccess(nodes);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (seq == nodeRequestSeq.get()) {
                    callback.onError(code, message);
                }
            }
        });
    }

    /**
     * 实际执行节点拉取并解析结果
     */
    private void doFetchNodes(OnNodesCallback callback) {
        // Both the success and error branches post to the main thread, so the caller's callback
        // and the sequence check run there.
        WLCGConfig.getNode("", MeasureSpeedConfigEnum.ALL, false, new ResultCallBackListener() {
            @Override
            public void success(String result) {
                LogUtils.dev(TAG + ": getNode success: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // getJSONArray throws when "nodeResult" is missing or not an array, which
                    // leads to the NODE_FAILED error below. Missing per-node fields fall back to
                    // optString's "" and optInt's 0.
                    JSONArray array = json.getJSONArray("nodeResult");
                    List<NodeInfo> nodes = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        nodes.add(new NodeInfo(
                                obj.optString("nodeId"),
                                obj.optString("nodeName"),
                                obj.optInt("pingResult")
                        ));
                    }
                    // Ascending delay, for example 40, 12, 25 becomes 12, 25, 40. Collections.sort
                    // is stable, so nodes with equal delays keep the order Obrevo returned.
                    Collections.sort(nodes, (first, second) -> first.delay - second.delay);
                    // An empty list is still delivered through onSuccess, with nothing selected.
                    // It is also reported to analytics instead of being turned into an error.
                    if (!nodes.isEmpty()) {
                        nodes.get(0).setSelected(true);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("errorMsg", "Obrevo returned an empty node list");
                        ToolUtils.analytics("cloud_runtime_error_MJCloudGameSDKEngine_fetchNodesEmpty", params);
                    }
                    ToolUtils.postToMain(() -> callback.onSuccess(nodes));
                } catch (Exception e) {
                    LogUtils.dev(TAG + ": parse nodes error " + e);
                    Map<String, Object> params = new HashMap<>();
                    params.put("errorMsg", e.getMessage());
                    ToolUtils.analytics("cloud_runtime_error_MJCloudGameSDKEngine_fetchNodes_exception", params);
                    // e.getMessage() may be null here. Unlike init and startGame, this path does
                    // not use safeMessage.
                    ToolUtils.postToMain(() -> callback.onError(SDKError.NODE_FAILED.code, e.getMessage()));
                }
            }

            @Override
            public void error(int code, String message) {
                Map<String, Object> params = new HashMap<>();
                params.put("errorCode", String.valueOf(code));
                if (!TextUtils.isEmpty(message)) {
                    params.put("errorMsg", message);
                }
                ToolUtils.analytics("cloud_runtime_error_MJCloudGameSDKEngine_fetchNodes", params);
                LogUtils.dev(TAG + ": getNode error: " + code + " - " + message);
                // Obrevo's own code and message are passed through here, not SDKError.NODE_FAILED.
                ToolUtils.postToMain(() -> callback.onError(code, message));
            }
        });
    }

    // ==================== 游戏生命周期 ====================

    /**
     * 启动游戏
     *
     * <p>参数无效或 Obrevo 启动抛出异常时，通过 {@link OnGameListener#onGameStartFail} 在主线程通知。
     *
     * @param activity      游戏容器所在的 Activity
     * @param container     游戏渲染容器
     * @param sdkMsg        游戏启动参数字符串
     * @param gameListener  游戏状态回调（为 null 时直接返回）
     */
    public void startGame(Activity activity,
                          FrameLayout container,
                          String sdkMsg,
                          OnGameListener gameListener) {
        // With no listener, no failure can be reported, so the call only logs.
        if (gameListener == null) {
            LogUtils.dev(TAG + ": startGame: listener is null");
            return;
        }
        // Invalid arguments fail before any session state is touched, so a running session's
        // listener and activity are kept.
        if (activity == null || container == null || TextUtils.isEmpty(sdkMsg)) {
            failStart(gameListener, SDKError.GAME_START_FAILED.code, "invalid start arguments");
            return;
        }

        // Per-session state is reset, so an enhance ability or first-frame flag from a previous
        // session cannot trigger a restore in this one.
        this.gameListener = gameListener;
        this.firstVideoFrameReceived = false;
        this.gameActivityRef = new WeakReference<>(activity);
        this.imageEnhanceAbility = EnhanceOrSrsEnum.None;
        this.colorEnhanceData = null;

        try {
            // Registered again because exitGame released the encoders. Registration recreates them
            // when their feature flags are on.
            registerWLCGListeners();

            StartGameEntity gameEntity = new StartGameEntity();
            gameEntity.sdkMsg = sdkMsg;
            WLCGConfig.startGame(activity, container, gameEntity, null);
            // Resume is sent right after start, so the stream runs without waiting for the host's
            // own onResume call.
            WLCGConfig.onResume();
            LogUtils.dev(TAG + ": startGame called");
        } catch (Exception e) {
            LogUtils.dev(TAG + ": startGame: Obrevo startGame failed " + e);
            failStart(gameListener, SDKError.GAME_START_FAILED.code, "Obrevo start failed: " + safeMessage(e));
        }
    }

    /**
     * Always posts to the main thread, so the listener sees the failure after startGame has
     * returned.
     */
    private void failStart(OnGameListener listener, int errorCode, String errorMsg) {
        ToolUtils.postToMain(() -> listener.onGameStartFail(errorCode, errorMsg));
    }

    /**
     * Falls back to the class name when the message is null or empty. For example, a
     * NullPointerException with no message yields "NullPointerException".
     */
    private static String safeMessage(Exception e) {
        return TextUtils.isEmpty(e.getMessage()) ? e.getClass().getSimpleName() : e.getMessage();
    }

    /**
     * 退出游戏并释放资源
     *
     * <p>调用后释放音视频编码器，清空游戏状态和回调，允许后续再次调用 {@link #startGame}。
     */
    public void exitGame() {
        LogUtils.dev(TAG + ": exitGame");
        // An exception from Obrevo is only logged, so the encoders, pending gallery saves and
        // session state below are still cleared.
        try {
            WLCGConfig.exitGame();
        } catch (Exception e) {
            LogUtils.dev(TAG + ": exitGame: WLCGConfig.exitGame failed " + e);
        }
        // Encoders are set to null here. The next startGame or retryInit creates new ones through
        // registerWLCGListeners.
        releaseEncoders();
        // 清理尚未完成的相册保存请求
        FileAbilityAdapter adapter = fileAbilityAdapter;
        if (adapter != null) {
            adapter.clearPendingGallerySaves();
        }

        // After this, getGameActivity returns null until the next startGame.
        gameActivityRef.clear();
        this.firstVideoFrameReceived = false;
        this.imageEnhanceAbility = EnhanceOrSrsEnum.None;
        this.colorEnhanceData = null;
        // Only the game and stream listeners are cleared. Audio, video, file, channel and
        // image-enhance listeners set through setters stay in place for the next session.
        this.gameListener = null;
        this.streamListener = null;
    }

    // ==================== 生命周期 ====================

    /** 游戏 Activity 恢复 */
    public void onResume() {
        WLCGConfig.onResume();
    }

    /** 游戏 Activity 暂停 */
    public void onPause() {
        WLCGConfig.onPause();
    }

    // ==================== 音视频 ====================

    /**
     * 设置视频码率区间
     *
     * @param minKbps 最小码率
     * @param maxKbps 最大码率
     */
    public void setBitrateRange(int minKbps, int maxKbps) {
        WLCGConfig.setBitrateRange(minKbps, maxKbps);
        LogUtils.dev(TAG + ": setBitrateRange: " + minKbps + "-" + maxKbps);
    }

    /**
     * 设置目标帧率
     *
     * @param fps 帧率
     */
    public void setFps(int fps) {
        WLCGConfig.setFps(fps);
        LogUtils.dev(TAG + ": setFps: " + fps);
    }

    /**
     * 设置云端视频增强模式
     *
     * @param enhanceMode      增强模式
     * @param colorEnhanceMode 色彩增强等级
     */
    public void openEnhance(int enhanceMode, int colorEnhanceMode) {
        // openImageEnhance passes -1 for the color level. Both values go to WLCGConfig unchanged.
        WLCGConfig.openEnhance(enhanceMode, colorEnhanceMode);
        LogUtils.dev(TAG + ": enhance: " + enhanceMode + " colorEnhanceLevel: " + colorEnhanceMode);
    }

    /**
     * 设置用户是否开启图像增强，并持久化该设置。
     *
     * @return 当前连接不支持而请求开启时返回 false，否则返回 true
     */
    public boolean openImageEnhance(boolean enable) {
        // Only enabling is gated on support. Disabling is always persisted and sent, even when the
        // connection reports no ability.
        if (enable && !isImageEnhanceSupported()) {
            LogUtils.dev(TAG + ": openImageEnhance ignored: current instance does not support it");
            return false;
        }

        // The user's choice is persisted before the Obrevo call. A rejected enable request is not
        // persisted.
        MJCloudGameConfigUtils.setImageEnhanceEnabled(ApplicationHolder.getApplicatonContext(), enable);
        // The mode sent to WLCGConfig is chosen from the boolean: image enhance when true, off
        // when false.
        int enaMode = enable ? EnhanceEnum.图像增强.value : EnhanceEnum.关闭.value;
        openEnhance(enaMode, -1);
        return true;
    }
    /**
     * 查询当前连接是否支持图像增强。
     */
    public boolean isImageEnhanceSupported() {
        // True for both Enahnce and ColorEnahnce. It becomes None again on startGame, exitGame and
        // handleEnhanceClosed.
        return imageEnhanceAbility != EnhanceOrSrsEnum.None;
    }

    /**
     * 查询用户是否已经开启增强
     *
     * <p>该状态保存在本地，不代表当前连接已成功建立增强链路。
     */
    public boolean isImageEnhanceEnabled() {
        return MJCloudGameConfigUtils.isImageEnhanceEnabled(ApplicationHolder.getApplicatonContext());
    }

    /**
     * 处理云端返回的普通增强能力
     *
     * <p>若已经收到第一帧，则在 UI 线程按用户上次保存的增强状态恢复。
     */
    public void handleSupportEnhance() {
        // Plain enhance carries no algorithm data, so any data from a previous color-enhance
        // report is dropped.
        imageEnhanceAbility = EnhanceOrSrsEnum.Enahnce;
        colorEnhanceData = null;
        restoreImageEnhanceSetting();
    }

    /**
     * 处理云端返回的图像质量增强能力
     *
     * <p>保存云端算法数据，并按用户上次保存的增强状态恢复。
     */
    public void handleSupportColorEnhance(String enhanceData) {
        imageEnhanceAbility = EnhanceOrSrsEnum.ColorEnahnce;
        colorEnhanceData = enhanceData;
        restoreImageEnhanceSetting();
    }

    /**
     * 处理连接链路关闭图像增强能力
     */
    public void handleEnhanceClosed() {
        // Only the connection's ability is cleared. The user's persisted preference is left as it
        // is for the next time support is reported.
        imageEnhanceAbility = EnhanceOrSrsEnum.None;
        colorEnhanceData = null;
    }

    /** 根据用户的持久化配置恢复增强状态 */
    private void restoreImageEnhanceSetting() {
        // The checks run inside the posted task. Whichever comes second, the ability report or the
        // first frame, triggers the restore. If the ability arrives before the frame, this returns
        // early, and handleFirstVideoFrame calls it again once the frame arrives.
        ToolUtils.runOnUiThread(() -> {
            if (!firstVideoFrameReceived || !isImageEnhanceSupported()) {
                return;
            }

            // This re-persists the same stored value and sends the matching openEnhance mode to
            // Obrevo.
            openImageEnhance(isImageEnhanceEnabled());
        });
    }

    /**
     * 开始连接云端节点
     */
    public void handleStreamConnecting() {
        // Cleared on each new connection, so the saved enhance setting is reapplied only after
        // that connection's first frame.
        firstVideoFrameReceived = false;
    }

    /**
     * 标记云端流已经收到第一帧
     */
    public void handleFirstVideoFrame() {
        // The flag is set before the restore is queued, so the posted task sees it as true.
        firstVideoFrameReceived = true;
        restoreImageEnhanceSetting();
    }

    /**
     * 静音/取消静音
     *
     * @param mute true=静音，false=取消静音
     */
    public void muteAudio(boolean mute) {
        WLCGConfig.handleMuteButton(mute);
        LogUtils.dev(TAG + ": muteAudio: " + mute);
    }

    // ==================== 连接管理 ====================

    /**
     * 开启/关闭自动重连
     *
     * @param enable true=开启（最多 {@value #RECONNECT_MAX_ATTEMPTS} 次，间隔 {@value #RECONNECT_INTERVAL_MS}ms）
     */
    public void autoReconnect(boolean enable) {
        // Uses fixed limits: up to 10 attempts, 5000 ms apart.
        WLCGConfig.openAutoReconnectServer(enable, RECONNECT_MAX_ATTEMPTS, RECONNECT_INTERVAL_MS);
        LogUtils.dev(TAG + ": autoReconnect: " + enable);
    }

    /**
     * 设置游戏画面屏幕适配方式
     *
     * @param autoFit true=自动适配
     */
    public void setScreenAdaptation(boolean autoFit) {
        WLCGConfig.setGameScreenAdaptation(autoFit);
        LogUtils.dev(TAG + ": setScreenAdaptation: " + autoFit);
    }

    /**
     * 开启/关闭传感器
     *
     * @param enable true=开启
     */
    public void openSensor(boolean enable) {
        WLCGConfig.openSensor(enable);
        LogUtils.dev(TAG + ": openSensor: " + enable);
    }

    // ==================== 发送数据 ====================

    /**
     * 向游戏发送数据（长度越界或数据为 null 时不发送）
     */
    public void sendDataToGame(byte[] data, int size) {
        LogUtils.dev(TAG + ": sendDataToGame: length=" + size + ", size=" + size);
        // Rejected input is dropped silently with no callback. For example, an 8-byte array with
        // size 10 is not sent, while size 0 with any non-null array is sent.
        if (data != null && size >= 0 && size <= data.length) {
            WLCGConfig.sendDataToGame(data, size);
        }
    }

    /**
     * 按 key 向游戏发送数据（长度越界或数据为 null 时不发送）
     */
    public void sendDataToGameWithKey(String key, byte[] data, int size) {
        LogUtils.dev(TAG + ": sendDataToGameWithKey: key=" + key + ", length=" + size);
        // Same bounds rule as sendDataToGame. The key is not checked here.
        if (data != null && size >= 0 && size <= data.length) {
            WLCGConfig.sendDataToGameWithKey(key, data, size);
        }
    }

    /**
     * 按 key 向游戏发送高频数据（长度越界或数据为 null 时不发送）
     */
    public void sendHighFqDataToGame(String key, byte[] data, int size) {
        LogUtils.dev(TAG + ": sendHighFqDataToGame: key=" + key + ", length=" + size);
        // Same bounds rule as the other send methods, applied before the high-frequency send.
        if (data != null && size >= 0 && size <= data.length) {
            WLCGConfig.sendHighFqDataToGame(key, data, size);
        }
    }

    /**
     * The message goes to WLCGConfig unchecked and is logged in full afterwards.
     */
    public void sendMSGToGame(String msg) {
        WLCGConfig.sendMSGToGame(msg);
        LogUtils.dev(TAG + ": sendMSGToGame: " + msg);
    }

    // ==================== 输入事件 ====================

    public void onKeyBoardEvent(int action, int keyCode) {
        WLCGConfig.onKeyBoardEvent(action, keyCode);
    }

    public void dispatchKeyDown(int keyCode, KeyEvent event) {
        WLCGConfig.defaultOnKeyDown(keyCode, event);
    }

    public void dispatchKeyUp(int keyCode, KeyEvent event) {
        WLCGConfig.defaultOnKeyUp(keyCode, event);
    }

    public void dispatchGenericMotionEvent(MotionEvent event) {
        WLCGConfig.defaultOnGenericMotionEvent(event);
    }

    public void onMouseEventKeyCode(int action, int button, float x, float y,
                                    float deltaX, float deltaY) {
        WLCGConfig.onMouseEventKeyCode(action, button, x, y, deltaX, deltaY);
    }

    /**
     * 权限申请结果
     *
     * @return 是否由 SDK 消费
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Returns false when no file adapter exists, either because the file flag was off or
        // because no registration has happened yet. The host then handles the permission result
        // itself.
        FileAbilityAdapter adapter = fileAbilityAdapter;
        return adapter != null
                && adapter.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void onCustomTouchEvent(MotionEvent event) {
        WLCGConfig.onCustomTouchEvent(event);
    }

    public void onGamePadButton(int requestId, int action, int keyCode) {
        WLCGConfig.onGamePadButton(requestId, action, keyCode);
    }

    public void onGamePadAxis(int requestId, int axisCode, int x, int y) {
        WLCGConfig.onGamePadAxis(requestId, axisCode, x, y);
    }

    public void onLocalAbilitySystemAction(int type, String param) {
    }

    public void onLocalAbilityVibration(int waveform, int durationMs, int amplitude) {
    }

    /**
     * Only logs the request. No text input is shown or returned.
     */
    public void onLocalAbilityInputText(boolean request, String extraData) {
        LogUtils.dev(TAG + ": onLocalAbilityInputText: request=" + request + ", extraData=" + extraData);
    }

    /**
     * Opens only http or https links in an external browsing activity. Other schemes, such as
     * "tel:" or "file:", are ignored after the trimmed URL is parsed.
     */
    public void onLocalAbilityOpenUrl(String url) {
        LogUtils.dev(TAG + ": onLocalAbilityOpenUrl: " + url);
        if (TextUtils.isEmpty(url)) {
            LogUtils.dev(TAG + ": onLocalAbilityOpenUrl ignored: url is empty");
            return;
        }

        Uri uri = Uri.parse(url.trim());
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            LogUtils.dev(TAG + ": onLocalAbilityOpenUrl ignored: unsupported scheme=" + scheme);
            return;
        }

        Application application = ApplicationHolder.getApp();
        if (application == null) {
            LogUtils.dev(TAG + ": onLocalAbilityOpenUrl ignored: application is unavailable");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 从 Application context 启动 Activity 需要 NEW_TASK
        ToolUtils.runOnUiThread(() -> {
            try {
                // Failures such as a missing browser app are caught and logged, so they do not
                // crash the UI thread.
                application.startActivity(intent);
            } catch (Exception e) {
                LogUtils.dev(TAG + ": onLocalAbilityOpenUrl failed: " + e.getMessage());
            }
        });
    }

    /**
     * Requests are logged and releases, with request false, are ignored. No location is sent back.
     */
    public void onLocalAbilityLocation(boolean request, String extraData) {
        // 只记录定位请求，不回传定位数据
        if (request) {
            LogUtils.dev(TAG + ": onLocalAbilityLocation: request, extraData=" + extraData);
        }
    }

    /**
     * The requested width and height go straight to WLCGConfig with no checks.
     */
    public void onLocalAbilityResolutionChange(int width, int height) {
        WLCGConfig.setGameResolution(width, height);
    }

    // ==================== 发送能力 ====================

    /** 发送音频 PCM 数据到游戏 */
    public void sendAudioPCMData(short[] pcmData) {
        // Forwards the PCM samples unchanged, with no check on the array.
        WLCGConfig.sendAudioPCMDataToGame(pcmData);
    }

    /**
     * 切换音频通道
     *
     * @param enable true=开启
     */
    public void switchAudioChannel(boolean enable, int sampleRate, int channelCount) {
        // Sample rate and channel count go to WLCGConfig as given. Only the enable flag is logged.
        WLCGConfig.switchAudioChannel(enable, sampleRate, channelCount);
        LogUtils.dev(TAG + ": switchAudioChannel: enable=" + enable);
    }

    /** 发送摄像头编码流到游戏 */
    public void sendCameraEncodeStream(byte[] data) {
        WLCGConfig.sendCameraEncodeStream(data);
    }

    /**
     * 设置 GPS 位置数据到游戏
     *
     * @param jsonData 位置信息
     */
    public void setGPSData(String jsonData) {
        WLCGConfig.setGPSData(jsonData);
        LogUtils.dev(TAG + ": setGPSData: " + jsonData);
    }

    // ========== 键盘输入（云键盘） ==========

    public void sendActionId2CloudIme(int actionId) {
        WLCGConfig.sendActionId2CloudIme(actionId);
    }

    public void closeCloudIme() {
        WLCGConfig.closeCloudIme();
    }

    public void setCloudImeHeightRatio(float ratio) {
        WLCGConfig.setCloudImeHeightRatio(ratio);
    }

    public void sendStrToClipboard(String text) {
        WLCGConfig.sendStrToClipboard(text);
    }

    // ==================== 文件能力 ====================

    public void uploadFile(String localPath, String remotePath) {
        // Passes null as the third argument, so this call attaches no result callback of its own.
        WLCGConfig.uploadFile(localPath, remotePath, null);
        LogUtils.dev(TAG + ": uploadFile: " + localPath + " -> " + remotePath);
    }

    public void cancelUploadFile(String localPath) {
        WLCGConfig.cancelUploadFile(localPath);
        LogUtils.dev(TAG + ": cancelUploadFile: " + localPath);
    }

    public void downloadFile(String remotePath) {
        WLCGConfig.downloadFile(remotePath);
        LogUtils.dev(TAG + ": downloadFile: " + remotePath);
    }

    public void cancelDownloadFile(String remotePath) {
        WLCGConfig.cancelDownloadFile(remotePath);
        LogUtils.dev(TAG + ": cancelDownloadFile: " + remotePath);
    }

    // ==================== 输入过滤 ====================

    /**
     * 忽略指定设备的输入事件
     *
     * @param deviceId 设备 ID
     * @param type     忽略的输入类型
     */
    public void ignoreDeviceInput(int deviceId, int type) {
        WLCGConfig.ignoreDeviceInput(deviceId, type);
    }

    // ==================== 编码器 ====================

    /**
     * 获取音频编码器。功能开关开启音频时在注册监听器时创建。
     */
    public AudioDataEncoderPresenter getAudioEncoder() {
        // Null until a registration with the audio flag on, always null when the flag is off, and
        // null again after exitGame.
        return audioEncoder;
    }

    /**
     * 获取视频编码器。功能开关开启视频时在注册监听器时创建。
     */
    public VideoDataEncoderPresenter getVideoEncoder() {
        // Follows the same lifecycle as getAudioEncoder, but tied to the video flag.
        return videoEncoder;
    }

    // ==================== 配置与回调 ====================

    /** 获取 MJCloudGameSDKConfig */
    public MJCloudGameSDKConfig getConfig() {
        return config;
    }

    /** 获取功能开关配置 */
    public MJCloudGameSDKFeatureFlag getMJCloudGameSDKFeatureFlag() {
        return MJCloudGameSDKFeatureFlag;
    }

    /** 获取游戏状态回调 */
    public OnGameListener getGameListener() {
        return gameListener;
    }

    /** 获取流连接状态回调 */
    public OnStreamListener getStreamListener() {
        return streamListener;
    }

    /** 获取音频状态回调 */
    public OnAudioListener getAudioListener() {
        return audioListener;
    }

    /** 获取视频状态回调 */
    public OnVideoListener getVideoListener() {
        return videoListener;
    }

    /** 获取文件能力回调 */
    public OnFileListener getFileListener() {
        return fileListener;
    }

    /** 获取通道事件回调 */
    public OnChannelListener getChannelListener() {
        return channelListener;
    }

    /** 获取图像增强回调 */
    public OnImageEnhanceListener getImageEnhanceListener() {
        return imageEnhanceListener;
    }

    /** 获取游戏 Activity */
    public Activity getGameActivity() {
        // May return null after exitGame, or once the activity has been garbage collected, because
        // only a weak reference is held.
        return gameActivityRef.get();
    }

    /** 设置游戏状态监听器 */
    public void setGameListener(OnGameListener listener) {
        // startGame overwrites this with its own listener argument, and exitGame clears it.
        this.gameListener = listener;
    }

    /** 设置流连接状态监听器 */
    public void setStreamListener(OnStreamListener listener) {
        // exitGame clears this, and startGame does not set it, so it must be set again for each
        // session.
        this.streamListener = listener;
    }

    /** 设置音频事件监听器 */
    public void setAudioListener(OnAudioListener listener) {
        this.audioListener = listener;
    }

    /** 设置视频事件监听器 */
    public void setVideoListener(OnVideoListener listener) {
        this.videoListener = listener;
    }

    /** 设置文件事件监听器 */
    public void setFileListener(OnFileListener listener) {
        this.fileListener = listener;
    }

    /** 设置通道事件监听器 */
    public void setChannelListener(OnChannelListener listener) {
        this.channelListener = listener;
    }

    /** 设置图像增强监听器 */
    public void setImageEnhanceListener(OnImageEnhanceListener listener) {
        this.imageEnhanceListener = listener;
    }

    // ==================== 重试初始化 ====================

    /**
     * 重试初始化
     * <p>
     * 当首次 init() 失败后，调用此方法重试。
     * 使用之前传入的 config（域名、密钥等）重新初始化 Obrevo SDK。
     * <p>
     * 失败时通过日志记录，不调用 OnInitFailureListener（因为没传入新的监听器）。
     */
    public void retryInit() {
        // Config is null only when init returned before storing it, which happens when
        // ApplicationHolder was not initialized.
        if (config == null) {
            LogUtils.dev(TAG + ": retryInit: config is null, call init() first");
            return;
        }
        if (!ApplicationHolder.isInitialized()) {
            LogUtils.dev(TAG + ": retryInit: ApplicationHolder not initialized, call ApplicationHolder.init() in Application.onCreate() first");
            return;
        }

        // The same stored config is validated again. A config that failed in init fails here too
        // unless its getters now return different values.
        String validationError = validateObrevoInitParams(config);
        if (validationError != null) {
            LogUtils.dev(TAG + ": retryInit: " + validationError);
            return;
        }

        LogUtils.dev(TAG + ": retryInit: re-calling WLCGConfig.init");
        try {
            // 使用之前保存的 config 重新初始化 Obrevo（域名、密钥等不变）
            WLCGConfig.init(
                    config.getServerUrl(),
                    ApplicationHolder.getApp(),
                    config.getTenantKey(),
                    config.getEncryptParams(), new WLPluginInstallListener() {
                        @Override
                        public void installPluginResult(WLPluginInstallResult wlPluginInstallResult) {
                            // Plugin results are logged as JSON through the Gson helper, not field
                            // by field.
                            LogUtils.dev(TAG + ": retryInit 插件安装结果：" + WLCGGsonUtils.toJSONString(wlPluginInstallResult));
                        }
                    }
            );
            // Re-registers the adapters using the flags saved by the first init.
            registerWLCGListeners();
        } catch (Exception e) {
            LogUtils.dev(TAG + ": retryInit: Obrevo initialization failed " + e);
        }
    }

    // ==================== 内部注册与释放 ====================

    private void releaseEncoders() {
        // Each encoder is released and set to null, so registerWLCGListeners' null checks create
        // fresh ones next time.
        if (audioEncoder != null) {
            audioEncoder.release();
            audioEncoder = null;
        }
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
    }

    /**
     * Called by init, startGame and retryInit. Each call gives WLCGConfig new stream, channel,
     * audio, video, local-ability and SRS adapters, while existing encoders are kept. The stream
     * listener is always set. Every other adapter is set only when its flag is on.
     */
    private void registerWLCGListeners() {
        WLCGConfig.setWLCGStreamListener(new StreamListenerAdapter(this));
        if (MJCloudGameSDKFeatureFlag.isChannelEnabled()) {
            WLCGConfig.setWLCGChannelListener(new ChannelListenerAdapter(this));
        }
        if (MJCloudGameSDKFeatureFlag.isAudioEnabled()) {
            WLCGConfig.setWLCGAudioListener(new AudioListenerAdapter(this));
            if (audioEncoder == null) {
                audioEncoder = new AudioDataEncoderPresenter();
            }
        }
        if (MJCloudGameSDKFeatureFlag.isVideoEnabled()) {
            WLCGConfig.setWLCGVideoListener(new VideoListenerAdapter(this));
            if (videoEncoder == null) {
                videoEncoder = new VideoDataEncoderPresenter();
            }
        }
        if (MJCloudGameSDKFeatureFlag.isLocalAbilityEnabled()) {
            WLCGConfig.setWLCGLocalAbility(new LocalAbilityAdapter(this));
        }
        if (MJCloudGameSDKFeatureFlag.isFileEnabled()) {
            // The file adapter is reused, not recreated, so pending gallery saves and permission
            // requests survive repeated registration.
            WLCGConfig.setWLCGFileAbility(getOrCreateFileAbilityAdapter());
        }
        if (MJCloudGameSDKFeatureFlag.isImageEnhanceEnabled()) {
            WLCGConfig.setWLCGSrsListener(new SrsListenerAdapter(this));
        }
        // The WeChat virtual gamepad is a saved engine setting, so it is switched off as well as on.
        WLCGConfig.openWechatGamepad(MJCloudGameSDKFeatureFlag.isWechatVirtualControlEnabled());
    }

    /**
     * Lazily creates a single file adapter and keeps it for the engine's lifetime. exitGame clears
     * its pending saves but keeps the instance.
     */
    private FileAbilityAdapter getOrCreateFileAbilityAdapter() {
        if (fileAbilityAdapter == null) {
            fileAbilityAdapter = new FileAbilityAdapter(this);
        }
        return fileAbilityAdapter;
    }

    /**
     * 手动触发重连
     */
    public void reconnect() {
        // Triggers a reconnect right away, whether or not autoReconnect is enabled.
        WLCGConfig.reconnectServer();
    }

    /**
     * 通知 SDK 游戏仍然在运行
     */
    public void keepAliveForGame() {
        // Forwarded to WLCGConfig on each call. The engine keeps no timer of its own.
        WLCGConfig.keepAliveForGame();
    }

}
