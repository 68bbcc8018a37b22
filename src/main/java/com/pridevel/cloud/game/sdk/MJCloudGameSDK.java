/*
 * Offers one process-wide entry point to the cloud-game SDK and forwards every call to a single
 * MJCloudGameSDKEngine that it creates and owns. Callers get the shared instance through
 * getInstance(), call init with a config, optionally fetchNodes, then startGame with a host
 * Activity and FrameLayout, and exitGame when done. Between those, control, channel, input, file,
 * audio, IME, clipboard, camera/GPS and listener methods pass straight through. A few methods
 * reorder their arguments before handing them to the engine.
 */
package com.pridevel.cloud.game.sdk;

import android.app.Activity;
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
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 云游戏 SDK Facade(业务接入层统一入口)。
 * 通过委托 MJCloudGameSDKEngine 实现。
 */
public class MJCloudGameSDK {

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check of getInstance()
     * also sees the fully built instance and its engine.
     */
    private static volatile MJCloudGameSDK sInstance;
    private final MJCloudGameSDKEngine engine;

    /**
     * Private, so the only instance, and the only engine behind it, comes from getInstance().
     */
    private MJCloudGameSDK() {
        engine = new MJCloudGameSDKEngine();
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check inside the lock stops two racing first callers from each creating an engine.
     */
    public static MJCloudGameSDK getInstance() {
        if (sInstance == null) {
            synchronized (MJCloudGameSDK.class) {
                if (sInstance == null) {
                    sInstance = new MJCloudGameSDK();
                }
            }
        }
        return sInstance;
    }

    // ==================== 生命周期 ====================

    public void init(MJCloudGameSDKConfig config) {
        // Same as the two-argument form with no failure listener.
        init(config, null);
    }

    public void init(MJCloudGameSDKConfig config, OnInitFailureListener listener) {
        engine.init(config, listener);
        // Runs right after engine init on every init, so auto-reconnect is on after init even if
        // autoReconnect(false) was called before it. A caller who wants it off must call
        // autoReconnect(false) after init.
        engine.autoReconnect(true);
    }

    public void fetchNodes(OnNodesCallback callback) {
        engine.fetchNodes(callback);
    }

    public void startGame(Activity activity, FrameLayout layout, String nodeId, OnGameListener listener) {
        engine.startGame(activity, layout, nodeId, listener);
    }

    public void exitGame() {
        engine.exitGame();
    }

    public void onResume() { engine.onResume(); }
    public void onPause() { engine.onPause(); }

    // ==================== 控制 ====================

    public void setBitrateRange(int low, int high) { engine.setBitrateRange(low, high); }
    public void setFps(int fps) { engine.setFps(fps); }
    public void openEnhance(int mode, int level) { engine.openEnhance(mode, level); }
    public boolean openImageEnhance(boolean enable) {
        boolean enabled = engine.openImageEnhance(enable);
        // Logs the value the engine returns, which may differ from the requested enable flag, and
        // returns that same value.
        LogUtils.dev("openImageEnhance = " + enabled);
        return enabled;
    }
    public boolean isImageEnhanceSupported() { return engine.isImageEnhanceSupported(); }
    public boolean isImageEnhanceEnabled() { return engine.isImageEnhanceEnabled(); }
    public void muteAudio(boolean mute) { engine.muteAudio(mute); }
    public void autoReconnect(boolean enable) { engine.autoReconnect(enable); }
    public void setScreenAdaptation(boolean adapt) { engine.setScreenAdaptation(adapt); }
    public void openSensor(boolean open) { engine.openSensor(open); }

    // ==================== 通道通信 ====================

    public void sendDataToGame(byte[] payload, int reliability) {
        engine.sendDataToGame(payload, reliability);
    }

    public void sendDataToGameWithKey(String idForGame, byte[] payload, int reliability) {
        engine.sendDataToGameWithKey(idForGame, payload, reliability);
    }

    public void sendHighFqDataToGame(String idForGame, byte[] payload, int reliability) {
        engine.sendHighFqDataToGame(idForGame, payload, reliability);
    }

    public void sendMSGToGame(String message) { engine.sendMSGToGame(message); }

    // ==================== 输入 ====================

    public void onKeyBoardEvent(int keyCode, int action) { engine.onKeyBoardEvent(action, keyCode); }
    public void dispatchKeyDown(int keyCode, KeyEvent event) { engine.dispatchKeyDown(keyCode, event); }
    public void dispatchKeyUp(int keyCode, KeyEvent event) { engine.dispatchKeyUp(keyCode, event); }
    public void dispatchGenericMotionEvent(MotionEvent event) { engine.dispatchGenericMotionEvent(event); }
    public void onMouseEventKeyCode(int t, int code, float keyCode, float dx, float dy, float dw) { engine.onMouseEventKeyCode(t, code, keyCode, dx, dy, dw); }
    public void onCustomTouchEvent(MotionEvent event) { engine.onCustomTouchEvent(event); }
    /**
     * The engine takes player, isKeyDown, keyCode, which is the reverse of this method's order.
     */
    public void onGamePadButton(int keyCode, int isKeyDown, int player) { engine.onGamePadButton(player, isKeyDown, keyCode); }
    /**
     * The player argument moves from last to first. motionId, x and y keep their relative order.
     */
    public void onGamePadAxis(int motionId, int x, int y, int player) { engine.onGamePadAxis(player, motionId, x, y); }

    // ==================== 文件 ====================

    public void uploadFile(String filePath, String extraData) { engine.uploadFile(filePath, extraData); }
    public void cancelUploadFile(String taskId) { engine.cancelUploadFile(taskId); }
    public void downloadFile(String fileId) { engine.downloadFile(fileId); }
    public void cancelDownloadFile(String fileId) { engine.cancelDownloadFile(fileId); }

    // ==================== 音频 ====================

    public void sendAudioPCMData(short[] pcmData) { engine.sendAudioPCMData(pcmData); }
    /**
     * The engine takes sampleRate before length, so these two are swapped relative to this
     * signature.
     */
    public void switchAudioChannel(boolean enable, int length, int sampleRate) { engine.switchAudioChannel(enable, sampleRate, length); }

    // ==================== 输入法 ====================

    public void sendActionId2CloudIme(int action) { engine.sendActionId2CloudIme(action); }
    public void closeCloudIme() { engine.closeCloudIme(); }
    public void setCloudImeHeightRatio(float ratio) { engine.setCloudImeHeightRatio(ratio); }

    // ==================== 剪贴板 ====================

    public void sendStrToClipboard(String text) { engine.sendStrToClipboard(text); }

    // ==================== 设备输入 ====================

    public void ignoreDeviceInput(int deviceId, int inputBits) { engine.ignoreDeviceInput(deviceId, inputBits); }

    // ==================== 相机和GPS ====================

    public void sendCameraEncodeStream(byte[] data) { engine.sendCameraEncodeStream(data); }
    public void setGPSData(String data) { engine.setGPSData(data); }

    // ==================== 监听器注册 ====================

    public void setOnStreamListener(OnStreamListener listener) { engine.setStreamListener(listener); }
    public void setOnAudioListener(OnAudioListener listener) { engine.setAudioListener(listener); }
    public void setOnVideoListener(OnVideoListener listener) { engine.setVideoListener(listener); }
    public void setOnFileListener(OnFileListener listener) { engine.setFileListener(listener); }
    /**
     * Returns whatever the engine reports for this permission result; the caller gets the engine's
     * boolean unchanged.
     */
    public boolean onRequestPermissionsResult(int requestCode, int[] grantResults) { return engine.onRequestPermissionsResult(requestCode, grantResults); }
    public void setOnChannelListener(OnChannelListener listener) { engine.setChannelListener(listener); }
    public void setOnImageEnhanceListener(OnImageEnhanceListener listener) { engine.setImageEnhanceListener(listener); }

    /**
     * 获取底层引擎实例。
     */
    public MJCloudGameSDKEngine getEngine() {
        // Returns the same engine this facade uses, so calls made on it directly change the state
        // that every facade method sees.
        return engine;
    }

    public void retryInit() {
        engine.retryInit();
    }

    public void reconnect() {
        engine.reconnect();
    }

    public void keepAliveForGame() {
        engine.keepAliveForGame();
    }
}
