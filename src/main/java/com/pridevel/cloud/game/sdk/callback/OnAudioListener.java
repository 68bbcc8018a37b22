package com.pridevel.cloud.game.sdk.callback;

/**
 * Microphone start and stop requests, each tied to the stream ID it concerns.
 */
public interface OnAudioListener {

    /**
     * 开启麦克风请求回调
     * <p>
     * 当需要开启麦克风时触发此回调。
     *
     * @param streamId 流 ID
     */
    void onAudioStartRequest(String streamId);

    /**
     * 关闭麦克风请求回调
     * <p>
     * 当需要关闭麦克风时触发此回调。
     *
     * @param streamId 流 ID
     */
    void onAudioStopRequest(String streamId);
}
