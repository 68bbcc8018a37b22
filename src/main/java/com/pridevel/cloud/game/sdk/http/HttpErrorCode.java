package com.pridevel.cloud.game.sdk.http;

/**
 * 请求错误码
 */
public class HttpErrorCode {
    /**
     * 鉴权失败，请尝试重新登录<br/>
     * 错误码：{@value}
     */
    public static final int LOGIN_EXPIRED = 401;
    /**
     * 网络错误，请检查网络设置<br/>
     * 错误码：{@value}
     */
    public static final int SWITCH_LINE_ERROR = -10001;
    /**
     * 请求失败，请稍后重试<br/>
     * 错误码：{@value}
     */
    public static final int EXCEPTION_CODE = -10002;
    /**
     * 响应超过大小限制
     */
    public static final int RESPONSE_TOO_LARGE = -10003;
    /**
     * 请求成功<br/>
     * 错误码：{@value}
     */
    public static final int SUCCESS = 0;
    /**
     * 请求失败<br/>
     * 错误码：{@value}
     */
    public static final int FAILURE = 1000;

    /**
     * 错误码：{@value}
     */
    public static final int REAL_NAME_REQUIRED = 76010;
    /**
     * 错误码：{@value}
     */
    public static final int SESSION_NOT_EXIST = 76001;
    /**
     * 错误码：{@value}
     */
    public static final int SESSION_IN_PROGRESS = 76003;
    /**
     * 错误码：{@value}
     */
    public static final int SESSION_STATE_INVALID = 76004;
    /**
     * 游戏维护/暂停中<br/>
     * 错误码：{@value}
     */
    public static final int GAME_TERMINATED = 76005;
    /**
     * 错误码：{@value}
     */
    public static final int PLAY_TIME_EXHAUSTED = 76101;
    /**
     * 错误码：{@value}
     */
    public static final int NO_AVAILABLE_PAID_TIME_OR_PASS = 76102;

}
