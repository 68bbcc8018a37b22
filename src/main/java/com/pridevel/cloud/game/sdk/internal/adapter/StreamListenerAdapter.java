/*
 * Translates the streaming library's callbacks into calls on the game and stream listeners held by
 * the engine. Each callback reads the current listener from the engine when it fires.
 * Game-listener calls are posted to the main thread with ToolUtils.postToMain, while
 * stream-listener calls run on the calling thread. Error callbacks also send an analytics event
 * that carries the code and, when non-empty, the message. Start failure, remote exit and restart
 * failure clear the engine's game listener after posting, so later events find none.
 */
package com.pridevel.cloud.game.sdk.internal.adapter;

import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.MJCloudGameSDKEngine;
import com.pridevel.cloud.game.sdk.callback.OnGameListener;
import com.pridevel.cloud.game.sdk.callback.OnStreamListener;
import com.pridevel.cloud.game.sdk.entity.StreamStats;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.obrevo.solid.callback.WLCGStreamListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StreamListenerAdapter implements WLCGStreamListener {

    private static final String TAG = "StreamAdapter";
    /**
     * Owns the listeners; callbacks read them from here on each event instead of caching them, so
     * a setGameListener call affects the next event.
     */
    private final MJCloudGameSDKEngine engine;
    private static final DecimalFormat BANDWIDTH_FORMAT = new DecimalFormat("0.00");

    public StreamListenerAdapter(MJCloudGameSDKEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onFirstFrame(int type) {
        LogUtils.dev(TAG + ": onFirstFrame: type=" + type);
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener == null) return;
        if (type == 2) { //type=1 第一帧音频，type=2第一帧视频
            ToolUtils.postToMain(() -> {
                // This runs later on the main thread; if the engine's listener was cleared or
                // replaced meanwhile, both the engine's first-frame handling and the callback are
                // skipped.
                if (engine.getGameListener() != gameListener) return;
                engine.handleFirstVideoFrame();
                gameListener.onFirstVideoFrame();
            });
        } else if (type == 1) {
            // The audio path posts the method reference directly, so it reaches the listener
            // captured now even if the engine's listener changes before it runs.
            ToolUtils.postToMain(gameListener::onFirstAudioFrame);
        }
    }

    @Override
    public void onDecodeFail(int type, int errorcode, String msg) {
        // Analytics is sent before the listener check, so decode failures are recorded even with
        // no game listener; errorCode goes as a string and errorMsg only when non-empty.
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", String.valueOf(errorcode));
        if (!TextUtils.isEmpty(msg)) {
            params.put("errorMsg", msg);
        }
        params.put("type", type);
        ToolUtils.analytics("cloud_runtime_error_StreamListenerAdapter_onDecodeFail", params);
        LogUtils.dev(TAG + ": onDecodeFail: type=" + type + ", code=" + errorcode + ", msg=" + msg);
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener != null) {
            ToolUtils.postToMain(() -> gameListener.onDecodeFail(errorcode, msg));
        }
    }

    @Override
    public void onNetworkQuality(String quality) {
        LogUtils.dev(TAG + ": onNetworkQuality: " + quality);
    }

    @Override
    public void onConnectState(int type, String extraData) {
        LogUtils.dev(TAG + ": onConnectState: type=" + type + ", extraData=" + extraData);
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener == null) return;
        // Only types 1, 4 and 8 reach the game listener; type 2 is only logged and any other value
        // is ignored.
        if (type == 1) {
            ToolUtils.postToMain(() -> {
                // Same main-thread recheck as the first video frame, so a replaced listener is not
                // told it is connecting.
                if (engine.getGameListener() != gameListener) return;
                engine.handleStreamConnecting();
                gameListener.onConnecting();
            });
        } else if (type == 2) {
            LogUtils.dev(TAG + ": onConnectState: 开始执行连接");
        } else if (type == 4) {
            ToolUtils.postToMain(gameListener::onConnected);
        } else if (type == 8) {
            Map<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(extraData)) {
                params.put("errorMsg", extraData);
            }
            params.put("connectState", type);
            ToolUtils.analytics("cloud_runtime_error_StreamListenerAdapter_onConnectState", params);
            // Disconnect is reported with code -1 and the raw extraData as message; unlike the
            // failure callbacks, the game listener is not cleared here.
            ToolUtils.postToMain(() -> gameListener.onDisconnected(-1, extraData));
        }
    }

    @Override
    public void onStreamStatisticsData(String extraData) {
        final OnStreamListener streamListener = engine.getStreamListener();
        // Without a stream listener the JSON is not parsed at all.
        if (streamListener == null) {
            return;
        }
        // Any parse failure, including null or malformed extraData, is caught and logged, and no
        // stats are delivered.
        try {
            JSONObject jsonObject = new JSONObject(extraData);
            int solidJankSmall = readMetricInt(jsonObject, "jank"); //小卡顿
            int solidJankBig = readMetricInt(jsonObject, "bigJank"); //大卡顿
            String legacyVideoCodec = null;
            String serverFps = null;
            // decodeType 18 maps to H264 and 21 to H265; any other value, or a missing key (optInt
            // gives 0), leaves the codec null.
            int decodeType = jsonObject.optInt("decodeType");
            serverFps = jsonObject.optString("serverFps");
            if (decodeType == 18) {
                legacyVideoCodec = "H264";
            }
            if (decodeType == 21) {
                legacyVideoCodec = "H265";
            }
            // Delivered on the calling thread. bandWidth is divided by 1,000,000, so 2500000
            // becomes 2.5; a missing key yields NaN from optDouble.
            streamListener.onStreamStats(new StreamStats()
                    .setLatency(jsonObject.optInt("latency"))
                    .setPacketLossRate(jsonObject.optString("packetLossRate"))
                    .setBitrate(jsonObject.optInt("bitrate"))
                    .setBandwidth(jsonObject.optDouble("bandWidth") / 1000000)
                    .setFps(jsonObject.optInt("fps"))
                    .setDecodeFps(jsonObject.optInt("decodeFps"))
                    .setRenderFps(jsonObject.optInt("renderFps"))
                    .setServerFps(serverFps)
                    .setDecodecTime(jsonObject.optInt("decodecTime"))
                    // 视频卡顿次数：jank 与 bigJank 之和，整数饱和加
                    .setVideoStutterCount(saturatedAdd(solidJankSmall, solidJankBig))
                    // 卡顿时长
                    .setVideoStutterTime(readMetricInt(jsonObject, "cartonTime"))
                    .setPlayAudioNum(readMetricInt(jsonObject, "playAudioNum"))
                    .setReceiveAudioNum(readMetricInt(jsonObject, "receiveAudioNum"))
                    .setPacketLossCont(readMetricInt(jsonObject, "packetLossCont"))
                    .setPacketLossTime(readMetricInt(jsonObject, "packetLossTime"))
                    .setVideoCodec(legacyVideoCodec));
        } catch (Exception e) {
            LogUtils.dev(TAG + ": parse stream stats error " + e);
        }
    }

    /**
     * 底层字段读数：兼容 JSON 中为数字或数字字符串；解析失败或非数值返回 0。
     */
    private static int readMetricInt(JSONObject jsonObject, String key) {
        // Examples: 12.9 or "12.9" gives 12 by truncation, "-3" gives 0, "abc" gives 0, and 3e10
        // clamps to Integer.MAX_VALUE.
        Object v = jsonObject.opt(key);
        if (v == null || v == JSONObject.NULL) {
            return 0;
        }
        double d;
        try {
            if (v instanceof Number) {
                d = ((Number) v).doubleValue();
            } else {
                d = Double.parseDouble(String.valueOf(v).trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        // NaN, infinities and non-positive values all give 0, so the result always lies in
        // 0..Integer.MAX_VALUE.
        if (Double.isNaN(d) || Double.isInfinite(d) || d <= 0) {
            return 0;
        }
        if (d >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) d;
    }

    @Override
    public void onStartGameFail(int code, String msg) {
        // Reported to analytics whether or not a game listener is set.
        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", String.valueOf(code));
        if (!TextUtils.isEmpty(msg)) {
            params.put("errorMsg", msg);
        }
        ToolUtils.analytics("cloud_runtime_error_StreamListenerAdapter_onStartGameFail", params);
        LogUtils.dev(TAG + ": onStartGameFail: code=" + code + ", msg=" + msg);
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener != null) {
            ToolUtils.postToMain(() -> gameListener.onGameStartFail(code, msg));
        }
        // Cleared after posting: the posted lambda already holds the listener, so it still
        // receives onGameStartFail while later events find no game listener.
        engine.setGameListener(null);
    }

    @Override
    public void onRemoteExit(int code, String msg) {
        LogUtils.dev(TAG + ": onRemoteExit: code=" + code + ", msg=" + msg);
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener != null) {
            ToolUtils.postToMain(() -> gameListener.onGameExit(code, msg));
        }
        // Cleared after posting, as in onStartGameFail, so the exit still reaches the captured
        // listener.
        engine.setGameListener(null);
    }

    @Override
    public void onRemoteOrientationChange(String remoteOrientation) {
        LogUtils.dev(TAG + ": onRemoteOrientationChange: " + remoteOrientation);
        // Only the exact string "2" means portrait; any other value, including null, is treated as
        // landscape.
        final boolean isLandscape = !TextUtils.equals(remoteOrientation, "2");
        final OnGameListener gameListener = engine.getGameListener();
        if (gameListener != null) {
            ToolUtils.postToMain(() -> gameListener.onOrientationChanged(isLandscape));
        }
        final OnStreamListener streamListener = engine.getStreamListener();
        if (streamListener != null) {
            // Called directly on the calling thread, unlike the posted game-listener call above.
            streamListener.onOrientationChanged(isLandscape);
        }
    }

    @Override
    public void onResolution(int type, int videoWidth, int videoHeight) {
        LogUtils.dev(TAG + ": onResolution: type=" + type + ", " + videoWidth + "x" + videoHeight);
    }

    @Override
    public void onReceiveRemoteClipBoardData(String s) {
        LogUtils.dev(TAG + ": onReceiveRemoteClipBoardData: " + s);
    }

    @Override
    public void onGameRestart(int type, String restartData) {
        LogUtils.dev(TAG + ": onGameRestart: type=" + type + ", extraData=" + restartData);
        // 仅处理 type=4 的重启失败，其它 type 静默
        if (type != 4) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(restartData);
            // getInt throws when code is missing or not numeric; the catch then logs and the game
            // listener stays in place.
            int code = jsonObject.getInt("code");
            // Falls back from errorMsg to msg to message, then to an empty string.
            String errorMsg = jsonObject.optString("errorMsg",
                    jsonObject.optString("msg",
                            jsonObject.optString("message", "")));
            Map<String, Object> params = new HashMap<>();
            params.put("errorCode", String.valueOf(code));
            if (!TextUtils.isEmpty(errorMsg)) {
                params.put("errorMsg", errorMsg);
            }
            ToolUtils.analytics("cloud_runtime_error_StreamListenerAdapter_onGameRestart", params);
            final OnGameListener gameListener = engine.getGameListener();
            if (gameListener != null) {
                ToolUtils.postToMain(() -> gameListener.onGameRestartFail(code));
            }
            // Cleared only after a parsed failure with a code has been posted.
            engine.setGameListener(null);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": onGameRestart parse fail: " + e);
        }
    }

    @Override
    public void onStreamExtraData(int typeCode, String extraData) {
        LogUtils.dev(TAG + ": onStreamExtraData: type=" + typeCode + ", extraData=" + extraData);
        final OnStreamListener streamListener = engine.getStreamListener();
        if (streamListener != null) {
            // Forwarded unchanged on the calling thread; dropped when no stream listener is set.
            streamListener.onStreamExtraData(typeCode, extraData);
        }
    }

    /**
     * Adds in long so the sum cannot wrap; totals at or above Integer.MAX_VALUE clamp, e.g.
     * MAX_VALUE + 5 gives MAX_VALUE. Here both inputs come from readMetricInt and are never
     * negative.
     */
    private static int saturatedAdd(int a, int b) {
        long sum = (long) a + (long) b;
        if (sum >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return (int) sum;
    }
}
