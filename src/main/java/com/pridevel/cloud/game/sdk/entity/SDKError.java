/*
 * Lists the SDK error kinds, each pairing a numeric code with a Chinese message; fromCode maps a
 * code back to its constant.
 */
package com.pridevel.cloud.game.sdk.entity;

public enum SDKError {
    INIT_FAILED(1001, "SDK初始化失败"),
    NODE_FAILED(1002, "获取节点失败"),
    QUEUE_FAILED(1004, "排队失败"),
    CONNECT_FAILED(1005, "连接失败"),
    DECODE_FAILED(1006, "解码失败"),
    GAME_START_FAILED(1007, "启动游戏失败"),
    NETWORK_ERROR(1008, "网络异常"),
    PERMISSION_DENIED(1009, "权限被拒绝"),
    UNKNOWN(9999, "未知错误");

    public final int code;
    public final String message;

    SDKError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Scans values() in order; any code without a match, such as 1003, returns UNKNOWN, as 9999
     * does.
     */
    public static SDKError fromCode(int code) {
        for (SDKError error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return UNKNOWN;
    }
}
