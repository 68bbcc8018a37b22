/*
 * Holds package-private constants for the Unity bridge, grouped by feature: integer API
 * identifiers and string keys for data, callback targets, payment, product query, sharing and
 * event logging. Being package-private, they are visible only to classes in this unity package.
 * The integers 1 through 17 are each used by exactly one API constant. The string values are the
 * literal keys, and several differ from their constant names, so matching must be done on the
 * value.
 */
package com.pridevel.unionsdk.engine.unity;

public class Constants {

    /**
     * ================= 游戏必接 START =================
     **/
    static final int API_SET_INIT_LISTENER = 1; // 设置初始化监听
    /**
     * Initialization must be reported to a listener, so the set-listener id (1) comes before the
     * call id (2); login, exit, purchase and product query follow the same pairing.
     */
    static final int API_INIT = 2; // 初始化
    static final int API_SET_LOGIN_LISTENER = 3; // 设置登录监听
    static final int API_LOGIN = 4; // 登录
    static final int API_LOGOUT = 5; // 登出
    static final int API_SET_EXIT_LISTENER = 6; // 设置退出监听
    static final int API_EXIT = 7; // 退出
    /**
     * ================= 游戏必接 END =================
     **/


    /**
     * ================= 游戏可选接入 START =================
     **/
    static final int API_SET_PURCHASE_LISTENER = 8; // 设置支付监听
    static final int API_PURCHASE = 9; // 支付
    static final int API_SET_DATA = 10; // 上报数据
    static final int API_SET_EXTENSIVE_LISTENER = 11; // 设置扩展功能接口监听
    static final int API_EXTENSIVE = 12; // 扩展功能接口
    static final int API_LOG_EVENT = 13; // 统计事件
    static final int API_SET_QUERY_PRODUCT_INFO_LISTENER = 14; // 设置查询商品信息监听
    static final int API_QUERY_PRODUCT_INFO_LIST = 15; // 查询商品信息列表
    /**
     * Unlike the other pairs, the share call (16) is numbered before its set-listener id (17).
     */
    static final int API_SHARE_API = 16; // 分享
    static final int API_SET_SHARE_LISTENER = 17; // 设置分享监听
    /**
     * ================= 游戏可选接入 END =================
     **/

    /**
     * ==================  扩展功能  START ==================
     **/

    //设置用户相关数据
    static final String DATA_KEY = "data_key";
    /**
     * Key and value strings for user data, matching the dataKey/dataValue arguments that
     * ExtensionDelegate passes to MJUnionHelper.setData.
     */
    static final String DATA_VALUE = "data_value";

    //SDK客户端注册用来接收sdk相关数据的上下文
    static final String GAME_OBJECT = "game_object";
    /**
     * The value is "game_runtime_script", not a form of the constant name; it names the key for
     * the script method that receives results.
     */
    static final String GAME_CALLBACK_METHOD = "game_runtime_script";

    /**
     * ==================  扩展功能  END ==================
     **/


    /**
     * ==================  支付功能  START ==================
     **/
    //支付所需参数
    static final String PURCHASE_PRODUCT_ID = "purchase_product_id";
    static final String PURCHASE_PRODUCT_NAME = "purchase_product_name";
    static final String PURCHASE_PRODUCT_TYPE = "purchase_product_type";
    static final String PURCHASE_ITEM_ID = "purchase_item_id";
    /**
     * The key text ends in "currency_code" although the constant says type.
     */
    static final String PURCHASE_CURRENCY_TYPE = "purchase_currency_code";
    static final String PURCHASE_AMOUNT = "purchase_amount";
    static final String PURCHASE_PRODUCT_QUANTITY = "purchase_quantity";
    static final String PURCHASE_ORDER_SIGN = "purchase_order_sign";
    static final String PURCHASE_ORDER_NUMBER = "purchase_order_number";
    /**
     * The value is "purchase_notify_url", not a form of the constant name.
     */
    static final String PURCHASE_CALLBACK_URL = "purchase_notify_url";
    static final String PURCHASE_CALLBACK_INFO = "purchase_callback_info";
    static final String PURCHASE_EXT_INFO = "purchase_ext_info";

    //查询商品信息列表所需参数
    static final String QUERY_PRODUCT_INFO_LIST = "query_product_info_list";
    /**
     * ==================  支付功能  END ==================
     **/


    /**
     * ==================  分享功能  START ==================
     **/
    static final String SHARE_CHANNEL_ID = "share_channel_id";
    /**
     * Keys for share arguments; ShareDelegate takes a channel id and an MJShareData instead of
     * these strings.
     */
    static final String SHARE_TYPE = "share_type";
    static final String SHARE_TITLE = "share_title";
    static final String SHARE_DESC = "share_desc";
    static final String SHARE_IMG_PATH = "share_img_path";
    /**
     * ==================  分享功能  END ==================
     **/

    //统计事件相关字段
    static final String EVENT_NAME = "event_name";
    /**
     * These four keys line up with the four string arguments of ExtensionDelegate.LogEvent.
     */
    static final String EVENT_DATA = "event_data";
    static final String CUSTOM_PARAMS = "custom_params";
    static final String BASE_DATA = "base_data";
}
