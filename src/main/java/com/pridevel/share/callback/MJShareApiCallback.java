/*
 * Callback through which an API-style share reports its result code and message.
 */
package com.pridevel.share.callback;

public interface MJShareApiCallback {
    /**
     * api调用方式分享。回调函数接口。
     */
    void onResult(int code, String errMsg);
}
