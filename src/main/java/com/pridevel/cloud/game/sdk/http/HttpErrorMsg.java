/*
 * User-facing failure texts; HttpUtils reports INTERFACE_ERROR when a 200 reply is not a JSON
 * object.
 */
package com.pridevel.cloud.game.sdk.http;

public class HttpErrorMsg {
    public static final String NETWORK_ERROR = "网络错误，请检查网络设置";
    public static final String INTERFACE_ERROR = "请求失败，请稍后重试";
}
