/*
 * Forwards calls from a Unity game to the SDK delegates and runs them on the Android main thread.
 * Each asynchronous entry point first calls prepareWaitingHandler, which stores the caller's
 * context and creates the shared main-looper Handler if it does not exist yet. The entry point
 * then packs its arguments into a Bundle under fixed string keys and posts a Message whose what
 * code selects the action. handleMessage reads the same keys back and calls MethodDelegate,
 * PurchaseDelegate, ExtensionDelegate or ShareDelegate with the most recently stored context.
 * getData and getShareChannelList skip the queue and return their result directly on the calling
 * thread.
 */
package com.pridevel.unionsdk.engine.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pridevel.share.contacts.MJShareData;

import java.lang.ref.WeakReference;

/**
 * All state is static, so every caller shares one context reference and one Handler. The what
 * codes 1 to 17 tie each sender here to one case in handleMessage, and a sender and its case must
 * agree on both the code and the Bundle keys.
 */
public class UnityAdapter {
    /**
     * Every asynchronous call overwrites this, so a queued message is handled with whichever
     * context was stored last, not necessarily the one passed with that call. Being weak, it does
     * not keep that context alive.
     */
    private static WeakReference<Context> sContextRef;
    /**
     * Stays null until the first prepareWaitingHandler call, and after that it is reused.
     */
    static Handler initHandle;

    /**
     * 初始化
     */
    public static void init(Context context, String params) {
        // Must run before sendMsg, which uses initHandle without a null check.
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("custom_params", params);
        // Messages sent from one thread are handled in the order sent, so a setInitListener call
        // made before init has already reached MethodDelegate when code 2 runs.
        sendMsg(2, data);
    }

    /**
     * 设置初始化监听
     */
    public static void setInitListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        // Listener registrations carry only two strings, the game object name and the method name,
        // under game_object and game_runtime_script.
        sendMsg(1, data);
    }

    /**
     * 设置登录监听
     */
    public static void setLoginListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        sendMsg(3, data);
    }

    /**
     * 登陆
     */
    public static void login(Context context, String params) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("custom_params", params);
        // Login, logout and exit all use the single custom_params key and differ only by what
        // code: 4, 5 and 7.
        sendMsg(4, data);
    }

    /**
     * 登出
     */
    public static void logout(Context context, String params) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("custom_params", params);
        sendMsg(5, data);
    }

    /**
     * 设置退出监听
     */
    public static void setExitListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        sendMsg(6, data);
    }

    /**
     * 退出
     */
    public static void exit(Context context, String params) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("custom_params", params);
        sendMsg(7, data);
    }

    /**
     * 设置充值监听
     */
    public static void setPurchaseListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        sendMsg(8, data);
    }

    /**
     * 设置查询商品列表监听
     */
    public static void setQueryProductInfoListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        // Codes are not grouped by delegate: 14 and 15 go to PurchaseDelegate like 8 and 9, while
        // 16 and 17 go to ShareDelegate.
        sendMsg(14, data);
    }

    /**
     * 充值
     *
     * @param orderNumber  订单号
     * @param orderSign    订单签名
     * @param productId    商品 ID
     * @param itemId       道具 ID
     * @param productName  商品名称
     * @param amount       商品总价
     * @param quantity     商品数量
     * @param productType  商品类型
     * @param currencyCode 货币代码
     * @param callbackInfo 回调信息
     * @param notifyUrl    通知地址
     * @param extInfo      扩展信息
     */
    public static void purchase(Context context, String orderNumber, String orderSign, String productId, String itemId, String productName, long amount, int quantity, String productType, String currencyCode, String callbackInfo, String notifyUrl, String extInfo) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("purchase_order_number", orderNumber);
        data.putString("purchase_order_sign", orderSign);
        data.putString("purchase_product_id", productId);
        data.putString("purchase_item_id", itemId);
        data.putString("purchase_product_name", productName);
        // amount goes in with putLong and quantity with putInt, so case 9 must read them with
        // getLong and getInt. A mismatched getter returns 0 instead of the value.
        data.putLong("purchase_amount", amount);
        data.putInt("purchase_quantity", quantity);
        data.putString("purchase_product_type", productType);
        data.putString("purchase_currency_code", currencyCode);
        data.putString("purchase_callback_info", callbackInfo);
        data.putString("purchase_notify_url", notifyUrl);
        data.putString("purchase_ext_info", extInfo);
        sendMsg(9, data);
    }

    /**
     * 查询商品列表
     *
     * @param params 需要查询的商品信息列表
     */
    public static void queryProductInfoList(Context context, String params) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("query_product_info_list", params);
        // The whole product list travels unchanged as one string.
        sendMsg(15, data);
    }

    /**
     * 设置分享回调
     */
    public static void setShareListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        sendMsg(17, data);
    }

    /**
     * 分享
     *
     * @param channelId 分享渠道ID
     * @param shareType 分享类型
     * @param title     分享标题
     * @param desc      分享描述
     * @param imgPath   分享图片路径
     */
    public static void shareWithApi(Context context, int channelId, String shareType, String title, String desc, String imgPath) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putInt("share_channel_id", channelId);
        data.putString("share_type", shareType);
        data.putString("share_title", title);
        data.putString("share_desc", desc);
        data.putString("share_img_path", imgPath);
        // channelId is the only int key here. Case 16 wraps the title, description and image path
        // into an MJShareData on the main thread before calling ShareDelegate.
        sendMsg(16, data);
    }

    /**
     * 获取分享渠道列表
     */
    public static String getShareChannelList(String params) {
        // Runs synchronously on the caller's thread and neither stores a context nor needs the
        // Handler to exist.
        return ShareDelegate.instance().getShareChannelList(params);
    }

    /**
     * 设置扩展数据
     */
    public static void setData(Context context, String key, String value) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("data_key", key);
        data.putString("data_value", value);
        sendMsg(10, data);
    }

    /**
     * 获取扩展数据
     */
    public static String getData(Context context, String key, String defaultValue) {
        // Reads directly on the calling thread. A value passed to setData appears here only after
        // its queued code-10 message has run, so a getData call made right after setData from a
        // background thread can still see the old value or the default.
        return ExtensionDelegate.instance().getData(context, key, defaultValue);
    }

    /**
     * 设置扩展接口回调
     */
    public static void setExtensiveListener(Context context, String gameObject, String method) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("game_object", gameObject);
        data.putString("game_runtime_script", method);
        sendMsg(11, data);
    }

    /**
     * 扩展
     */
    public static void extensiveApi(Context context, String operate, String params) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        // Reuses the data_key and data_value keys of setData; only what code 12 versus 10 tells
        // the two apart.
        data.putString("data_key", operate);
        data.putString("data_value", params);
        sendMsg(12, data);
    }

    /**
     * 记录事件
     *
     * @param eventName     事件名称
     * @param baseData      基础数据
     * @param eventData     事件数据
     * @param customParams  自定义参数
     */
    public static void LogEvent(Context context, String eventName, String baseData, String eventData, String customParams) {
        prepareWaitingHandler(context);
        Bundle data = new Bundle();
        data.putString("event_name", eventName);
        data.putString("base_data", baseData);
        data.putString("event_data", eventData);
        data.putString("custom_params", customParams);
        // ExtensionDelegate.LogEvent takes no context, but the event is still dropped if the
        // stored context has been collected, because handleMessage checks for null before the
        // switch.
        sendMsg(13, data);
    }

    /**
     * 发送消息
     */
    private static void sendMsg(int what, Bundle data) {
        Message message = new Message();
        message.what = what;
        message.setData(data);
        // With no delay, the message goes to the end of the main-looper queue, which keeps the
        // order of sends.
        initHandle.sendMessage(message);
    }

    /**
     * 准备消息处理，在主线程中分发调用
     */
    private static void prepareWaitingHandler(Context context) {
        // Replaces the stored context on every call, even after the Handler already exists.
        sContextRef = new WeakReference<>(context);
        if (initHandle == null) {
            // The first caller's context must be an Activity, because it is cast to reach the
            // Application's main looper. Later callers can pass any Context, since the cast runs
            // only while initHandle is null. For example, a first call with an Application context
            // throws ClassCastException and leaves initHandle null.
            initHandle = new Handler(((Activity) context).getApplication().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The context is read when the message is handled, not when it was sent.
                    Context context = sContextRef != null ? sContextRef.get() : null;
                    // If the weak reference has been cleared, the message is discarded and no
                    // delegate is called.
                    if (context == null) return;

                    Bundle data;
                    // Each case reads exactly the keys its sender wrote. A what value with no
                    // case, such as 0 or 18, matches nothing and is ignored.
                    switch (msg.what) {
                        case 1:
                            data = msg.getData();
                            String initListenerGameObject = data.getString("game_object");
                            String initListenerGameMethod = data.getString("game_runtime_script");
                            MethodDelegate.instance().setInitListener(context, initListenerGameObject, initListenerGameMethod);
                            break;
                        case 2:
                            data = msg.getData();
                            String initCustomParams = data.getString("custom_params");
                            MethodDelegate.instance().init(context, initCustomParams);
                            break;
                        case 3:
                            data = msg.getData();
                            String loginListenerGameObject = data.getString("game_object");
                            String loginListenerGameMethod = data.getString("game_runtime_script");
                            MethodDelegate.instance().setLoginListener(context, loginListenerGameObject, loginListenerGameMethod);
                            break;
                        case 4:
                            data = msg.getData();
                            String loginCustomParams = data.getString("custom_params");
                            MethodDelegate.instance().login(context, loginCustomParams);
                            break;
                        case 5:
                            data = msg.getData();
                            String logoutCustomParams = data.getString("custom_params");
                            MethodDelegate.instance().logout(context, logoutCustomParams);
                            break;
                        case 6:
                            data = msg.getData();
                            String exitListenerGameObject = data.getString("game_object");
                            String exitListenerGameMethod = data.getString("game_runtime_script");
                            MethodDelegate.instance().setExitListener(context, exitListenerGameObject, exitListenerGameMethod);
                            break;
                        case 7:
                            data = msg.getData();
                            String exitCustomParams = data.getString("custom_params");
                            MethodDelegate.instance().exit(context, exitCustomParams);
                            break;
                        // The purchase and product-query listeners go to PurchaseDelegate, while
                        // the init, login and exit listeners go to MethodDelegate.
                        case 8:
                            data = msg.getData();
                            String purchaseListenerGameObject = data.getString("game_object");
                            String purchaseListenerGameMethod = data.getString("game_runtime_script");
                            PurchaseDelegate.instance().setPurchaseListener(context, purchaseListenerGameObject, purchaseListenerGameMethod);
                            break;
                        case 9:
                            data = msg.getData();
                            String purchaseOrderNumber = data.getString("purchase_order_number");
                            String purchaseOrderSign = data.getString("purchase_order_sign");
                            String purchaseProductId = data.getString("purchase_product_id");
                            String purchaseItemId = data.getString("purchase_item_id");
                            String purchaseProductName = data.getString("purchase_product_name");
                            long purchaseAmount = data.getLong("purchase_amount");
                            int purchaseQuantity = data.getInt("purchase_quantity");
                            String purchaseProductType = data.getString("purchase_product_type");
                            String purchaseCurrencyCode = data.getString("purchase_currency_code");
                            String purchaseCallbackInfo = data.getString("purchase_callback_info");
                            String purchaseNotifyUrl = data.getString("purchase_notify_url");
                            String purchaseExtInfo = data.getString("purchase_ext_info");
                            // All twelve purchase fields are forwarded in the same order as the
                            // parameters of purchase. A key that was never put would arrive as
                            // null, or as 0 for amount and quantity.
                            PurchaseDelegate.instance().purchase(context, purchaseOrderNumber, purchaseOrderSign, purchaseProductId, purchaseItemId, purchaseProductName, purchaseAmount, purchaseQuantity, purchaseProductType, purchaseCurrencyCode, purchaseCallbackInfo, purchaseNotifyUrl, purchaseExtInfo);
                            break;
                        case 10:
                            data = msg.getData();
                            String setDataKey = data.getString("data_key");
                            String setDataValue = data.getString("data_value");
                            ExtensionDelegate.instance().setData(context, setDataKey, setDataValue);
                            break;
                        case 11:
                            data = msg.getData();
                            String extensiveListenerGameObject = data.getString("game_object");
                            String extensiveListenerGameMethod = data.getString("game_runtime_script");
                            ExtensionDelegate.instance().setExtensiveListener(context, extensiveListenerGameObject, extensiveListenerGameMethod);
                            break;
                        case 12:
                            data = msg.getData();
                            String extensiveApiOperate = data.getString("data_key");
                            String extensiveApiParams = data.getString("data_value");
                            ExtensionDelegate.instance().extensiveApi(context, extensiveApiOperate, extensiveApiParams);
                            break;
                        case 13:
                            data = msg.getData();
                            String logEventName = data.getString("event_name");
                            String logBaseData = data.getString("base_data");
                            String logEventData = data.getString("event_data");
                            String logEventParams = data.getString("custom_params");
                            ExtensionDelegate.instance().LogEvent(logEventName, logBaseData, logEventData, logEventParams);
                            break;
                        case 14:
                            data = msg.getData();
                            String queryProductInfoListenerGameObject = data.getString("game_object");
                            String queryProductInfoListenerGameMethod = data.getString("game_runtime_script");
                            PurchaseDelegate.instance().setQueryProductInfoListener(context, queryProductInfoListenerGameObject, queryProductInfoListenerGameMethod);
                            break;
                        case 15:
                            data = msg.getData();
                            String queryProductInfoListParams = data.getString("query_product_info_list");
                            PurchaseDelegate.instance().queryProductInfoList(context, queryProductInfoListParams);
                            break;
                        case 16:
                            data = msg.getData();
                            int channelId = data.getInt("share_channel_id");
                            String shareType = data.getString("share_type");
                            String shareTitle = data.getString("share_title");
                            String shareDesc = data.getString("share_desc");
                            String shareImgPath = data.getString("share_img_path");
                            // Only the title, description and image path go into the share data;
                            // channelId and shareType are passed alongside it.
                            MJShareData mjShareData = new MJShareData();
                            mjShareData.setTitle(shareTitle);
                            mjShareData.setDesc(shareDesc);
                            mjShareData.setImgPath(shareImgPath);
                            ShareDelegate.instance().shareWithApi(context, channelId, shareType, mjShareData);
                            break;
                        case 17:
                            data = msg.getData();
                            String shareListenerGameObject = data.getString("game_object");
                            String shareListenerGameMethod = data.getString("game_runtime_script");
                            ShareDelegate.instance().setShareListener(context, shareListenerGameObject, shareListenerGameMethod);
                            break;
                    }
                }
            };
        }
    }

}
