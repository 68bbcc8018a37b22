package com.pridevel.cloud.game.sdk.callback;

/**
 * Lifecycle of a cloud game session: connecting, connected, first frames, failures, exit and
 * orientation. OnStreamListener declares its own onOrientationChanged, so both listeners can
 * receive orientation changes.
 */
public interface OnGameListener {


    /**
     * 游戏连接中
     */
    void onConnecting();

    /**
     * 游戏连接成功
     */
    void onConnected();

    /**
     * 解码失败
     * @param code 失败码
     * @param cause 原因
     */
    void onDecodeFail(int code, String cause);

    /**
     * 第一帧视频回调
     */
    void onFirstVideoFrame();

    /**
     * 第一帧音频回调
     */
    void onFirstAudioFrame();

    /**
     * 房间断开
     *
     * @param code 状态码
     * @param msg  状态码说明
     */
    void onDisconnected(int code, String msg);

    /**
     * 游戏启动失败
     * @param code 失败码
     * @param msg 游戏启动失败原因
     */
    void onGameStartFail(int code, String msg);

    /**
     * 游戏重启失败
     * @param reason 失败原因
     */
    void onGameRestartFail(int reason);

    /**
     * 游戏退出
     * @param reason 退出原因
     * @param msg 退出描述
     */
    void onGameExit(int reason,String msg);

    /**
     * 游戏横竖屏切换回调
     * @param isLandscape true：横屏    false：竖屏
     */
    void onOrientationChanged(boolean isLandscape);

}
