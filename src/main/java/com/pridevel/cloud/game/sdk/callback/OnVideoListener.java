package com.pridevel.cloud.game.sdk.callback;

/**
 * Camera start and stop requests, each tied to the stream ID it concerns.
 */
public interface OnVideoListener {

    /**
     * 开启摄像头请求回调
     * <p>
     * 当需要开启摄像头时触发此回调。
     *
     * @param streamId 流 ID
     */
    void onVideoStartRequest(String streamId);

    /**
     * 关闭摄像头请求回调
     * <p>
     * 当需要关闭摄像头时触发此回调。
     *
     * @param streamId 流 ID
     */
    void onVideoStopRequest(String streamId);
}
