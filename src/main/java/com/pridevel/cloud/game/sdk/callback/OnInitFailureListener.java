package com.pridevel.cloud.game.sdk.callback;

/**
 * SDK初始化失败回调
 */
public interface OnInitFailureListener {

    /**
     * 初始化失败回调
     * @param reason 失败原因
     * @param msg 失败原因描述
     */
    void onFailure(int reason, String msg);
}
