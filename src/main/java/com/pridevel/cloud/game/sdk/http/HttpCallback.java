package com.pridevel.cloud.game.sdk.http;

/**
 * 请求回调
 */
public interface HttpCallback {

    /**
     * 请求成功（不含状态码 != 0 的逻辑失败）
     */
    void onSuccess(Object result);

    /**
     * 请求失败，参考 {@link HttpErrorCode} 的说明
     *
     * @param errorCode 错误码，参考 {@link HttpErrorCode}
     * @param msg       错误信息
     */
    void onFailure(int errorCode, String msg);

}
