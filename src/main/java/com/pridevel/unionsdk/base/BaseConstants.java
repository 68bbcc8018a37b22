/*
 * Groups, as nested classes of constants, the integer result codes passed to SDK callbacks and the
 * event names sent to analytics. In most groups 0 marks success and -1 failure, and other values
 * mark intermediate outcomes. The exit group differs: there -1 means returning to the game and 0
 * means quitting.
 */
package com.pridevel.unionsdk.base;

/**
 * Constants are compared by value, so codes from different groups can be equal; for example
 * LOGIN_SUCCESS, PURCHASE_SUCCESS and SHARE_SUCCESS are all 0, and only the callback kind tells
 * them apart. The ErrorCode values, -10001 and -10002, lie far below the small result codes, so
 * they cannot be mistaken for any of them.
 */
public class BaseConstants {

    /**
     * 初始化回调成功/失败
     */
    public static class InitResult {
        // 初始化成功
        public static final int INIT_SUCCESS = 0;
        // 初始化失败
        public static final int INIT_ERROR = -1;
        // 隐私协议接受
        public static final int AGREEMENT_ACCEPT = 1;
    }

    /**
     * 登录回调 成功/失败
     */
    public static class LoginResult {
        // 登录成功
        public static final int LOGIN_SUCCESS = 0;
        // 登录失败
        public static final int LOGIN_ERROR = -1;
        // 注销账号
        public static final int LOGOUT = 1;
        // 注销账号但取消
        public static final int LOGOUT_ABORT = -2;
    }

    /**
     * 退出回调
     */
    public static class ExitResult {
        // 返回游戏
        public static final int SELF_EXIT = -1;
        // 退出游戏
        public static final int SDK_EXIT = 0;
    }

    /**
     * 支付回调
     */
    public static class PurchaseResult {
        // 支付失败
        public static final int PURCHASE_ERROR = -1;
        // 订单创建成功
        public static final int CREATE_ORDER = 1;
        // 支付成功
        public static final int PURCHASE_SUCCESS = 0;
    }

    /**
     * 查询回调
     */
    public static class QueryResult {
        // 查询失败
        public static final int QUERY_ERROR = -1;
        // 查询成功
        public static final int QUERY_SUCCESS = 0;
    }

    /**
     * 扩展接口回调
     */
    public static class ExtensiveResult {
        // 调用失败
        public static final int EXTENSIVE_ERROR = -1;
        // 调用成功
        public static final int EXTENSIVE_SUCCESS = 0;
    }

    /**
     * 分享回调 成功/失败
     */
    public static class ShareResult {

        /**
         * Share outcomes use the same 0 / -1 pair as the query and extensive results, with no
         * intermediate state.
         */
        public static final int SHARE_SUCCESS = 0;

        public static final int SHARE_FAILED = -1;
    }

    /**
     * 错误码
     * 接口内部错误码
     */
    public static class ErrorCode {
        // 切线失败
        public static final int SWITCH_LINE_ERROR = -10001;
        // 内部错误
        public static final int EXCEPTION_CODE = -10002;
    }

    /**
     * 数据上报事件
     */
    public static class EventTag {
        /**
         * These strings are the event names reported to analytics, and each one is its constant's
         * name in lower case. A new entry should follow that pattern to stay consistent.
         */
        public static final String SDK_INIT="sdk_init";
        public static final String SDK_LOGIN_START="sdk_login_start";
        public static final String SDK_LOGIN_RESULT="sdk_login_result";
        public static final String SDK_PRICE_START="sdk_price_start";
        public static final String SDK_PRICE_RESULT="sdk_price_result";
        public static final String SDK_PAYMENT_START="sdk_payment_start";
        public static final String SDK_CHANNEL_LOGIN_RESULT="sdk_channel_login_result";
        public static final String SDK_CHANNEL_PRICE_RESULT="sdk_channel_price_result";
        public static final String SDK_CLIENT_CREATE_ORDER_INVOKE="sdk_client_create_order_invoke";
        public static final String SDK_CLIENT_CREATE_ORDER_RESULT="sdk_client_create_order_result";
        public static final String SDK_PAYMENT_MINOR_TIP_CLICK="sdk_payment_minor_tip_click";
        public static final String SDK_PAYMENT_MINOR_TIP_SHOW="sdk_payment_minor_tip_show";

        /**
         * BaseApplication passes this same literal to analytics directly at launch, so renaming it
         * only here would split the event into two names.
         */
        public static final String SDK_APP_LAUNCH = "sdk_app_launch";

        /**
         * Account activation and deletion events are named by screen or step (page, start, click,
         * confirm) and end with a result event.
         */
        public static final String SDK_GAME_ACCOUNT_ACTIVATE_PAGE = "sdk_game_account_activate_page";
        public static final String SDK_GAME_ACCOUNT_ACTIVATE_START = "sdk_game_account_activate_start";
        public static final String SDK_GAME_ACCOUNT_ACTIVATE_CLICK = "sdk_game_account_activate_click";
        public static final String SDK_GAME_ACCOUNT_ACTIVATE_RESULT = "sdk_game_account_activate_result";
        public static final String SDK_GAME_ACCOUNT_DELETE_TIP_PAGE = "sdk_game_account_delete_tip_page";
        public static final String SDK_GAME_ACCOUNT_DELETE_TIP_CLICK = "sdk_game_account_delete_tip_click";
        public static final String SDK_GAME_ACCOUNT_DELETE_CONFIRM_PAGE = "sdk_game_account_delete_confirm_page";
        public static final String SDK_GAME_ACCOUNT_DELETE_CONFIRM_RESULT = "sdk_game_account_delete_confirm_result";
        public static final String SDK_GAME_ACCOUNT_DELETE_CONFIRM_CLICK = "sdk_game_account_delete_confirm_click";
    }
}
