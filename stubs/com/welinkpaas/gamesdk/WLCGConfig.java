package com.welinkpaas.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.bussiness.config.service.impl.WLCGSettingImpl;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.callback.WLCGAudioListener;
import com.obrevo.solid.callback.WLCGChannelListener;
import com.obrevo.solid.callback.WLCGFileAbilityListener;
import com.obrevo.solid.callback.WLCGLocalAbilityListener;
import com.obrevo.solid.callback.WLCGSrsListener;
import com.obrevo.solid.callback.WLCGStreamListener;
import com.obrevo.solid.callback.WLCGVideoListener;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.obrevo.utils.prototol.impl.AppActivityStateImpl;
import com.obrevo.wechat.ObreVoWechatFactor;
import com.welinkpaas.bridge.WLCGPluginInfo;
import com.welinkpaas.bridge.entity.MeasureSpeedConfigEnum;
import com.welinkpaas.bridge.entity.StartGameEntity;
import com.welinkpaas.bridge.listener.ResultCallBackListener;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;
import com.welinkpaas.gamesdk.entity.WLPluginInstallResult;
import com.welinkpaas.gamesdk.listener.WLPluginInstallListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import errors.PatchException;
import patch.HPatchApplier;
import plugin.protocol.UpdateActionProtocol;
import plugin.protocol.UpdateCheckProtocol;
import plugin.update.GameEventProtocol;
import plugin.update.HotfixStorageHolder;
import plugin.update.PluginUpdateActionBuilder;
import plugin.update.PluginUpdateChecker;
import plugin.update.PluginUpdateDownloader;
import plugin.update.PluginVersionQuery;

/**
 * Stand-in for the closed cloud-game engine's WLCGConfig (its static entry points). No stream is
 * received: the stand-in keeps every listener it is given and drives them on the main thread as
 * the engine would for a session (connect states 1 then 4, first frames, statistics every second
 * from its own settings). The static hooks at the end let the launcher and tests play the cloud's
 * side: nodes, remote exit, disconnect, restart failure, orientation, data from the game.
 */
public class WLCGConfig {
    private static final String TAG = "WLCGConfig";
    public static final int ERROR_NOT_INIT = -1001;
    public static final int ERROR_NO_SESSION = -1002;
    public static final int ERROR_BAD_START = -1003;
    public static final int ERROR_FILE = -1004;
    public static final int ERROR_PLUGIN_DOWNLOAD = -1005;
    public static final int ERROR_PLUGIN_PATCH = -1006;
    /** The game plugin built into the engine. */
    public static final WLCGPluginInfo BUILT_IN_PLUGIN = new WLCGPluginInfo("GamePlugin", "1.0.4", 4, 3);
    private static final int CODEC_H264 = 18;
    private static final int CODEC_H265 = 21;
    private static final long STATS_INTERVAL_MS = 1000;

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    static volatile String sTenantKey;
    private static Application sApp;
    private static String sServerUrl;
    private static String sAppEnv = "prod";

    private static WLCGStreamListener sStreamListener;
    private static WLCGVideoListener sVideoListener;
    private static WLCGAudioListener sAudioListener;
    private static WLCGChannelListener sChannelListener;
    private static WLCGLocalAbilityListener sLocalAbility;
    private static WLCGFileAbilityListener sFileAbility;
    private static WLCGSrsListener sSrsListener;

    private static final List<JSONObject> sNodes = new ArrayList<>();
    private static Integer sNodeErrorCode;
    private static String sNodeErrorMsg;

    /** Counts sessions; events posted for an older one are dropped. */
    private static int sSession;
    private static boolean sRunning;
    private static boolean sPaused;
    private static int sReconnectCount;
    private static View sRenderView;
    private static ObreVoWechatFactor sWechatFactor;
    private static String sWechatProxyAddr;
    private static String sWechatUrl;
    private static int sFps = 60;
    private static int sMaxBitrate = 8000;

    /** Every call the app made into the engine, as "name(arg,arg)", in order. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<>());
    /** Data sent to the game: key (null without one) and bytes. */
    public static final List<Pair<String, byte[]>> SENT_DATA = Collections.synchronizedList(new ArrayList<>());

    private static void record(String name, Object... args) {
        StringBuilder builder = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            builder.append(i == 0 ? "" : ",").append(args[i]);
        }
        CALLS.add(builder.append(')').toString());
    }

    private static WLCGSettingProtocol setting() {
        return WLCGProtocolService.getService(WLCGSettingProtocol.class);
    }

    // ==================== init ====================

    public static void openDebug(boolean open, int logLevel) {
        record("openDebug", open, logLevel);
        WLLog.openLog(open, logLevel);
    }

    /**
     * Registers the engine's services, gives the settings the app's package name, the environment and the
     * engine's callbacks, then checks for an update of the built-in plugin; the listener hears the outcome.
     */
    public static void init(String serverUrl, Application application, String tenantKey, String encryptParams,
                            WLPluginInstallListener listener) {
        record("init", serverUrl, tenantKey);
        if (application == null) {
            throw new IllegalArgumentException("application is null");
        }
        sServerUrl = serverUrl;
        sApp = application;
        sTenantKey = tenantKey;
        if (setting() == null) {
            WLCGSettingImpl settingImpl = new WLCGSettingImpl();
            settingImpl.init(application);
            WLCGProtocolService.register(WLCGSettingProtocol.class, settingImpl);
            AppActivityStateImpl activityState = new AppActivityStateImpl();
            activityState.register(application);
            WLCGProtocolService.register(AppActivityStateProtocol.class, activityState);
            WLCGProtocolService.register(HotfixStorageHolder.class, new HotfixStorageHolder());
            WLCGProtocolService.register(UpdateActionProtocol.class, new PluginUpdateActionBuilder());
            WLCGProtocolService.register(UpdateCheckProtocol.class, new PluginUpdateChecker());
            WLCGProtocolService.register(PluginVersionQuery.class, new PluginVersionQuery());
            WLCGProtocolService.register(PluginUpdateDownloader.class, new PluginUpdateDownloader());
            WLCGProtocolService.register(GameEventProtocol.class, new GameEventProtocol());
        }
        setting().setAppPackageName(application.getPackageName());
        setting().setAppEnv(sAppEnv);
        setting().setDotCallback((eventId, json) -> WLLog.d(TAG, "dot " + eventId + " " + json));
        setting().setActiveSetCallback((type, json) -> WLLog.d(TAG, "active set " + type + " " + json));
        WLCGProtocolService.getService(UpdateCheckProtocol.class).startUpdateCheck(application, BUILT_IN_PLUGIN,
                (code, bean, action, msg) -> {
                    WLPluginInstallResult result = code == 1 ? installUpdate(application, bean)
                            : new WLPluginInstallResult(BUILT_IN_PLUGIN.getPluginName(), 0, 0);
                    if (listener != null) sMain.post(() -> listener.installPluginResult(result));
                });
    }

    /** Downloads the task's patch and applies it to the built-in plugin; installResultCode 1 and the failing step's code if one fails. */
    private static WLPluginInstallResult installUpdate(Context context, PluginUpdateBean bean) {
        String name = BUILT_IN_PLUGIN.getPluginName();
        PluginUpdateActionBuilder actionBuilder = (PluginUpdateActionBuilder) WLCGProtocolService.getService(UpdateActionProtocol.class);
        actionBuilder.updateBean = bean;
        actionBuilder.taskId = bean.id;
        actionBuilder.oldVersion = BUILT_IN_PLUGIN.getPluginBaseVersionCode();
        actionBuilder.newVersion = bean.sdkUpdatePackage.versionCode;
        WLLog.i(TAG, "plugin update " + WLCGGsonUtils.toJSONString(actionBuilder.buildUpdateAction(context)));
        File patch;
        try {
            patch = WLCGProtocolService.getService(PluginUpdateDownloader.class).download(bean.sdkUpdatePackage.url, bean.id + ".patch");
        } catch (IOException e) {
            WLLog.e(TAG, "plugin download failed", e);
            return new WLPluginInstallResult(name, 1, ERROR_PLUGIN_DOWNLOAD);
        }
        try {
            new HPatchApplier().applyPatch(new File(context.getFilesDir(), name + ".apk"), patch,
                    new File(patch.getParentFile(), name + "-" + bean.sdkUpdatePackage.versionCode + ".apk"));
        } catch (PatchException e) {
            return new WLPluginInstallResult(name, 1, ERROR_PLUGIN_PATCH);
        }
        return new WLPluginInstallResult(name, 0, 0);
    }

    private static boolean isInit() {
        return sApp != null;
    }

    // ==================== nodes ====================

    /** Answers with the nodes the engine holds, {"nodeResult":[{nodeId,nodeName,pingResult}]}. */
    public static void getNode(String gameId, MeasureSpeedConfigEnum config, boolean useCache, ResultCallBackListener listener) {
        record("getNode", gameId, config, useCache);
        if (listener == null) {
            return;
        }
        final int errorCode;
        final String errorMsg;
        final String result;
        synchronized (sNodes) {
            errorCode = !isInit() ? ERROR_NOT_INIT : sNodeErrorCode == null ? 0 : sNodeErrorCode;
            errorMsg = !isInit() ? "engine not initialized" : sNodeErrorMsg;
            JSONObject json = new JSONObject();
            try {
                json.put("nodeResult", new JSONArray(sNodes));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = json.toString();
        }
        sMain.post(() -> {
            if (errorCode != 0) {
                listener.error(errorCode, errorMsg);
            } else {
                listener.success(result);
            }
        });
    }

    // ==================== session ====================

    public static void startGame(Activity activity, FrameLayout container, StartGameEntity entity, ResultCallBackListener listener) {
        record("startGame", entity == null ? null : entity.sdkMsg);
        final int session = ++sSession;
        sRunning = false;
        sReconnectCount = 0;
        removeRenderView();
        if (!isInit() || activity == null || container == null || entity == null
                || entity.sdkMsg == null || entity.sdkMsg.isEmpty()) {
            final int code = isInit() ? ERROR_BAD_START : ERROR_NOT_INIT;
            final String msg = isInit() ? "invalid start arguments" : "engine not initialized";
            sMain.post(() -> {
                if (sStreamListener != null) sStreamListener.onStartGameFail(code, msg);
                if (listener != null) listener.error(code, msg);
            });
            return;
        }
        sRenderView = new View(activity);
        sRenderView.setBackgroundColor(Color.BLACK);
        container.addView(sRenderView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sRunning = true;
        connect(session, listener);
        startWechatGamepad();
    }

    /** Connect states 1 then 4, first video and audio frame, enhancement ability, then statistics. */
    private static void connect(int session, ResultCallBackListener listener) {
        postIf(session, 0, () -> {
            if (sStreamListener != null) sStreamListener.onConnectState(1, "");
        });
        postIf(session, 100, () -> {
            if (sStreamListener != null) sStreamListener.onConnectState(4, "");
            if (listener != null) listener.success("");
        });
        postIf(session, 200, () -> {
            if (sStreamListener != null) {
                sStreamListener.onFirstFrame(2);
                sStreamListener.onFirstFrame(1);
            }
            if (sSrsListener != null) sSrsListener.onSupportEnhance();
        });
        postIf(session, 200 + STATS_INTERVAL_MS, new Runnable() {
            @Override
            public void run() {
                if (sStreamListener != null && !sPaused) sStreamListener.onStreamStatisticsData(statistics());
                postIf(session, STATS_INTERVAL_MS, this);
            }
        });
    }

    private static void postIf(int session, long delayMs, Runnable runnable) {
        sMain.postDelayed(() -> {
            if (sRunning && session == sSession) runnable.run();
        }, delayMs);
    }

    /**
     * The figures are not measured from any stream. Latency is the lowest ping among the nodes
     * added with addNode: pings 40 and 25 give 25, and no nodes give 0. Bitrate and fps echo the
     * last setBitrateRange maximum and setFps value. Packet loss is always "0.00".
     */
    private static String statistics() {
        int latency = 0;
        synchronized (sNodes) {
            for (JSONObject node : sNodes) {
                int ping = node.optInt("pingResult");
                latency = latency == 0 ? ping : Math.min(latency, ping);
            }
        }
        try {
            return new JSONObject()
                    .put("latency", latency)
                    .put("bitrate", sMaxBitrate)
                    .put("bandWidth", sMaxBitrate * 1000L)
                    .put("fps", sFps).put("decodeFps", sFps).put("renderFps", sFps)
                    .put("serverFps", String.valueOf(sFps))
                    .put("decodeType", getMediaCodecType())
                    .put("packetLossRate", "0.00")
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void endSession() {
        sRunning = false;
        sSession++;
        removeRenderView();
        if (sWechatFactor != null) {
            sWechatFactor.exitGame();
        }
    }

    private static void removeRenderView() {
        if (sRenderView != null && sRenderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) sRenderView.getParent()).removeView(sRenderView);
        }
        sRenderView = null;
    }

    public static void exitGame() {
        record("exitGame");
        endSession();
    }

    public static void onResume() {
        record("onResume");
        sPaused = false;
    }

    /** The session keeps running in multi-window mode, where the game stays in sight. */
    public static void onPause() {
        record("onPause");
        AppActivityStateProtocol activityState = WLCGProtocolService.getService(AppActivityStateProtocol.class);
        sPaused = activityState == null || !activityState.isInMultiWindowMode();
    }

    /** Connects the running session again. */
    public static void reconnectServer() {
        record("reconnectServer");
        if (sRunning) {
            connect(++sSession, null);
        }
    }

    public static void keepAliveForGame() {
        record("keepAliveForGame");
    }

    // ==================== stream settings ====================

    public static void setBitrateRange(int minKbps, int maxKbps) {
        record("setBitrateRange", minKbps, maxKbps);
        sMaxBitrate = maxKbps;
    }

    public static void setFps(int fps) {
        record("setFps", fps);
        sFps = fps;
    }

    public static void openEnhance(int enhanceMode, int colorEnhanceMode) {
        // Only recorded; no enhancement is applied to any picture, as none is received.
        record("openEnhance", enhanceMode, colorEnhanceMode);
    }

    public static void handleMuteButton(boolean mute) {
        record("handleMuteButton", mute);
        if (setting() != null) setting().handleMuteButton(mute);
    }

    public static void openAutoReconnectServer(boolean open, int maxCount, int timeoutMs) {
        record("openAutoReconnectServer", open, maxCount, timeoutMs);
        if (setting() != null) setting().openAutoReconnectServer(open, maxCount, timeoutMs);
    }

    public static void setGameScreenAdaptation(boolean adapt) {
        record("setGameScreenAdaptation", adapt);
        if (setting() != null) setting().gameScreenAdaptation(adapt);
    }

    public static void openSensor(boolean open) {
        record("openSensor", open);
        if (setting() != null) setting().openSensor(open);
    }

    public static void openWechatGamepad(boolean open) {
        record("openWechatGamepad", open);
        try {
            if (setting() != null) setting().openWechatGamepad(open);
        } catch (JSONException e) {
            WLLog.e(TAG, "openWechatGamepad", e);
        }
    }

    /** The cloud applies the new resolution and reports it. */
    public static void setGameResolution(int width, int height) {
        record("setGameResolution", width, height);
        if (sRunning && sStreamListener != null) {
            sStreamListener.onResolution(1, width, height);
        }
    }

    // ==================== data to the game ====================

    public static void sendDataToGame(byte[] data, int size) {
        // The bytes come straight back to the channel listener as if the game had answered with
        // them. The engine instead delivers them to the game in the cloud, and any reply there is
        // the game's own.
        record("sendDataToGame", size);
        byte[] copy = Arrays.copyOf(data, size);
        SENT_DATA.add(new Pair<>(null, copy));
        if (sRunning) sMain.post(() -> {
            if (sChannelListener != null) sChannelListener.onReceiveData(copy);
        });
    }

    /** Sent under a key; the game's reply comes back under the same key. */
    public static void sendDataToGameWithKey(String key, byte[] data, int size) {
        record("sendDataToGameWithKey", key, size);
        byte[] copy = Arrays.copyOf(data, size);
        SENT_DATA.add(new Pair<>(key, copy));
        if (sRunning) sMain.post(() -> {
            if (sChannelListener != null) sChannelListener.onReceiveDataWithKey(key, copy);
        });
    }

    public static void sendHighFqDataToGame(String key, byte[] data, int size) {
        record("sendHighFqDataToGame", key, size);
        // Only kept in SENT_DATA and CALLS; unlike sendDataToGame nothing is echoed back, and no
        // game receives the data.
        SENT_DATA.add(new Pair<>(key, Arrays.copyOf(data, size)));
    }

    public static void sendMSGToGame(String msg) {
        // Only recorded; no message reaches a game, unlike the engine, which passes it on to the
        // cloud.
        record("sendMSGToGame", msg);
    }

    // ==================== input ====================

    public static void onKeyBoardEvent(int action, int keyCode) {
        // This and the other input methods down to sendStrToClipboard only record the call in this
        // stub, while the engine sends such input to the game running in the cloud.
        record("onKeyBoardEvent", action, keyCode);
    }

    public static boolean defaultOnKeyDown(int keyCode, KeyEvent event) {
        record("defaultOnKeyDown", keyCode);
        return sRunning;
    }

    public static boolean defaultOnKeyUp(int keyCode, KeyEvent event) {
        record("defaultOnKeyUp", keyCode);
        return sRunning;
    }

    public static boolean defaultOnGenericMotionEvent(MotionEvent event) {
        record("defaultOnGenericMotionEvent", event == null ? null : event.getActionMasked());
        return sRunning;
    }

    public static void onMouseEventKeyCode(int action, int button, float x, float y, float deltaX, float deltaY) {
        record("onMouseEventKeyCode", action, button, x, y, deltaX, deltaY);
    }

    public static void onCustomTouchEvent(MotionEvent event) {
        record("onCustomTouchEvent", event == null ? null : event.getActionMasked());
    }

    public static void onGamePadButton(int requestId, int action, int keyCode) {
        record("onGamePadButton", requestId, action, keyCode);
    }

    public static void onGamePadAxis(int requestId, int axisCode, int x, int y) {
        record("onGamePadAxis", requestId, axisCode, x, y);
    }

    public static void ignoreDeviceInput(int deviceId, int type) {
        record("ignoreDeviceInput", deviceId, type);
    }

    public static void sendActionId2CloudIme(int actionId) {
        record("sendActionId2CloudIme", actionId);
    }

    public static void closeCloudIme() {
        record("closeCloudIme");
    }

    public static void setCloudImeHeightRatio(float ratio) {
        record("setCloudImeHeightRatio", ratio);
    }

    public static void sendStrToClipboard(String text) {
        record("sendStrToClipboard", text);
    }

    // ==================== media and files ====================

    public static void sendAudioPCMDataToGame(short[] pcm) {
        // Audio, camera and GPS data are only recorded, arrays by their length. Nothing is
        // streamed to the cloud as the engine would do.
        record("sendAudioPCMDataToGame", pcm == null ? 0 : pcm.length);
    }

    public static void switchAudioChannel(boolean enable, int sampleRate, int channelCount) {
        record("switchAudioChannel", enable, sampleRate, channelCount);
    }

    public static void sendCameraEncodeStream(byte[] data) {
        record("sendCameraEncodeStream", data == null ? 0 : data.length);
    }

    public static void setGPSData(String data) {
        record("setGPSData", data);
    }

    /** Sends a local file to remotePath in the cloud; fails for a file that cannot be read. */
    public static void uploadFile(String localPath, String remotePath, ResultCallBackListener listener) {
        record("uploadFile", localPath, remotePath);
        File file = localPath == null ? null : new File(localPath);
        if (listener != null) {
            // Success here rests only on the local file being readable and is reported at once
            // with remotePath; no bytes are transferred anywhere.
            boolean ok = file != null && file.isFile() && file.canRead();
            sMain.post(() -> {
                if (ok) listener.success(remotePath);
                else listener.error(ERROR_FILE, "cannot read " + localPath);
            });
        }
    }

    public static void cancelUploadFile(String localPath) {
        record("cancelUploadFile", localPath);
    }

    public static void downloadFile(String remotePath) {
        // Only recorded; no file is fetched, and the file-ability listener kept by
        // setWLCGFileAbility is never called by this stub.
        record("downloadFile", remotePath);
    }

    public static void cancelDownloadFile(String remotePath) {
        record("cancelDownloadFile", remotePath);
    }

    // ==================== listeners ====================

    public static void setWLCGStreamListener(WLCGStreamListener listener) { sStreamListener = listener; }
    public static void setWLCGVideoListener(WLCGVideoListener listener) { sVideoListener = listener; }
    public static void setWLCGAudioListener(WLCGAudioListener listener) { sAudioListener = listener; }
    public static void setWLCGChannelListener(WLCGChannelListener listener) { sChannelListener = listener; }
    public static void setWLCGLocalAbility(WLCGLocalAbilityListener listener) { sLocalAbility = listener; }
    public static void setWLCGFileAbility(WLCGFileAbilityListener listener) { sFileAbility = listener; }
    public static void setWLCGSrsListener(WLCGSrsListener listener) { sSrsListener = listener; }

    // ==================== values for the backend ====================

    /** What the backend needs to know of this engine to place a session. */
    public static String getBizData() {
        try {
            return new JSONObject()
                    .put("tenantKey", sTenantKey)
                    .put("serverUrl", sServerUrl)
                    .put("model", Build.MODEL)
                    .put("osVersion", Build.VERSION.SDK_INT)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 21 (H.265) when the device decodes HEVC, else 18 (H.264). */
    public static int getMediaCodecType() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) continue;
                for (String type : info.getSupportedTypes()) {
                    if ("video/hevc".equalsIgnoreCase(type)) return CODEC_H265;
                }
            }
        } catch (RuntimeException e) {
            WLLog.e(TAG, "codec list unavailable", e);
        }
        return CODEC_H264;
    }

    // ==================== WeChat virtual game pad ====================

    /** With the game pad switched on in the settings, each session offers it; its input goes to the game. */
    private static void startWechatGamepad() {
        WLCGSettingProtocol setting = setting();
        if (setting == null || !setting.getWLCGSetting().getOpenWechatGamepad()) {
            return;
        }
        sWechatFactor = ObreVoWechatFactor.create();
        sWechatFactor.initWithContext(sApp, (eventId, json) -> WLLog.d(TAG, "dot " + eventId + " " + json));
        sWechatFactor.setProxyAddrWechatUrl(sWechatProxyAddr, sWechatUrl);
        Uri gameServer = Uri.parse(sServerUrl);
        sWechatFactor.updateGsInfo(gameServer.getHost(), gameServer.getPort(), 0, null, gameServer.getScheme());
        sWechatFactor.setWechatCallback(new IWechatMsgCallback() {
            @Override
            public void onShowQrCode(String url) {
                record("wechatQrCode", url);
            }

            @Override
            public void onWechatVirtualConnect(int userIndex, String avatar, String nick) {
                record("wechatConnect", userIndex, nick);
            }

            @Override
            public void onWechatVirtualDisConnect(int userIndex, String avatar, String nick) {
                record("wechatDisconnect", userIndex, nick);
            }

            @Override
            public void onWechatGamePadOnkKey(int userIndex, int keyCode, int action) {
                onGamePadButton(userIndex, action, keyCode);
            }

            @Override
            public void onWechatGamePadAxisEvent(int userIndex, int axisCode, int x, int y) {
                onGamePadAxis(userIndex, axisCode, x, y);
            }

            @Override
            public void onWechatTouch(int action, int x, int y) {
                record("wechatTouch", action, x, y);
            }
        });
        sWechatFactor.start(null);
    }

    // ==================== hooks: the cloud's side ====================

    /** The environment the engine gives the settings at init ("prod" unless set). */
    public static void setAppEnv(String appEnv) {
        sAppEnv = appEnv;
    }

    /** Where the WeChat game pad's QR code leads, and the proxy it falls back to. */
    public static void setWechatGamepadAddress(String proxyAddr, String weChatUrl) {
        sWechatProxyAddr = proxyAddr;
        sWechatUrl = weChatUrl;
    }

    public static void addNode(String nodeId, String nodeName, int pingMs) {
        try {
            JSONObject node = new JSONObject().put("nodeId", nodeId).put("nodeName", nodeName).put("pingResult", pingMs);
            synchronized (sNodes) {
                sNodes.add(node);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes getNode fail with this code and message; a null message clears it. */
    public static void setNodeError(int code, String msg) {
        synchronized (sNodes) {
            sNodeErrorCode = msg == null ? null : code;
            sNodeErrorMsg = msg;
        }
    }

    public static void raiseRemoteExit(int code, String msg) {
        if (!sRunning) return;
        endSession();
        if (sStreamListener != null) sStreamListener.onRemoteExit(code, msg);
    }

    /** Connect state 8; with auto reconnect on, the engine connects again after the set timeout. */
    public static void raiseDisconnect(String extraData) {
        if (!sRunning) return;
        final int session = ++sSession;
        if (sStreamListener != null) sStreamListener.onConnectState(8, extraData);
        WLCGSettingProtocol setting = setting();
        if (setting != null && setting.getWLCGSetting().getOpenAutoReconnectServer()
                && sReconnectCount < setting.getWLCGSetting().getAutoReconnectMaxCount()) {
            sReconnectCount++;
            postIf(session, setting.getWLCGSetting().getAutoReconnectTimeout(), () -> connect(++sSession, null));
        }
    }

    public static void raiseRestartFail(int code) {
        if (!sRunning) return;
        endSession();
        if (sStreamListener != null) sStreamListener.onGameRestart(4, "{\"code\":" + code + "}");
    }

    /** "2" = portrait, "1" = landscape. */
    public static void raiseOrientationChange(String orientation) {
        if (sRunning && sStreamListener != null) sStreamListener.onRemoteOrientationChange(orientation);
    }

    /** The game sends data under a key. */
    public static void receiveFromGame(String key, byte[] data) {
        if (sRunning && sChannelListener != null) sChannelListener.onReceiveDataWithKey(key, data);
    }

    public static boolean isRunning() {
        return sRunning;
    }

    public static WLCGStreamListener getStreamListener() { return sStreamListener; }
    public static WLCGVideoListener getVideoListener() { return sVideoListener; }
    public static WLCGAudioListener getAudioListener() { return sAudioListener; }
    public static WLCGChannelListener getChannelListener() { return sChannelListener; }
    public static WLCGLocalAbilityListener getLocalAbility() { return sLocalAbility; }
    public static WLCGFileAbilityListener getFileAbility() { return sFileAbility; }
    public static WLCGSrsListener getSrsListener() { return sSrsListener; }

    /** Back to the state before init: no listeners, nodes, session or records. */
    public static void reset() {
        endSession();
        sApp = null;
        sTenantKey = null;
        sServerUrl = null;
        sAppEnv = "prod";
        sStreamListener = null;
        sVideoListener = null;
        sAudioListener = null;
        sChannelListener = null;
        sLocalAbility = null;
        sFileAbility = null;
        sSrsListener = null;
        sPaused = false;
        sFps = 60;
        sMaxBitrate = 8000;
        synchronized (sNodes) {
            sNodes.clear();
            sNodeErrorCode = null;
            sNodeErrorMsg = null;
        }
        CALLS.clear();
        SENT_DATA.clear();
    }
}
