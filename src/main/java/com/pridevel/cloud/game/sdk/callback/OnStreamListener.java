package com.pridevel.cloud.game.sdk.callback;

import com.pridevel.cloud.game.sdk.entity.StreamStats;

/**
 * Stream quality callbacks. onStreamExtraData has an empty default body and may be left out; the
 * other methods must be implemented.
 */
public interface OnStreamListener {

    /**
     * 视频码率变更回调
     * @param bitrate 当前码率
     */
    void onBitrateChanged(int bitrate);

    /**
     * 视频流参数变化回调
     * @param stats 视频流统计信息
     */
    void onStreamStats(StreamStats stats);

    /**
     * 设备方向发生变化
     * @param isLandscape 是否为横屏
     */
    void onOrientationChanged(boolean isLandscape);

    /**
     * 视频流附加数据回调，默认不做处理
     * @param stateType 状态类型
     */
    default void onStreamExtraData(int stateType, String detail){

    }

}
