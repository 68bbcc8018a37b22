/*
 * Static entry point for the host app. Every method forwards to the DataManager singleton, so
 * initApplication must be called first, then init, before sending events; events sent earlier
 * reach no plugin.
 */
package com.pridevel.datasdk.helper;

import android.app.Application;
import android.content.Context;

import com.pridevel.datasdk.data.DataCallback;
import com.pridevel.datasdk.data.DataManager;

import java.util.Map;

public class MJAnalytics {
        /**
     * 全局使用，初始化Application
     */
    public static void initApplication(Application application) {
        // DataManager ignores repeat calls.
        DataManager.getInstance().initApplication(application);
    }

    /**
     * 全局使用，初始化SDK
     */
    public static void init(Context context) {
        // Also sends a launch event to every plugin; calling this again sends another.
        DataManager.getInstance().init(context);
    }

    /**
     * 发送自定义事件
     * @param eventName 事件名称
     * @param params 参数，用于描述事件
     */
    public static void analytics(String eventName, Map<String, Object> params) {
        DataManager.getInstance().analytics(eventName, params);
    }

    /**
     * 全局使用，用于判断初始化状态
     */
    public static boolean isInit() {
        // True only after init has finished initializing plugins and sending the launch event;
        // initApplication alone leaves it false.
        return DataManager.getInstance().isInit();
    }

    /**
     * 全局使用，发送游戏步骤事件
     *
     * @param stepId   步骤ID
     * @param stepDescCN  步骤中文描述
     * @param stepDescEN  步骤英文描述
     * @param extra 额外信息
     */
    public static void analyticsGame(String stepId, String stepDescCN, String stepDescEN, String extra) {
        DataManager.getInstance().analyticsGame(stepId, stepDescCN, stepDescEN, extra);
    }

    /**
     * 全局使用，设置玩家信息
     *
     * @param uid   UID
     * @param openId   OpenID
     * @param oToken   OToken
     */
    public static void setUserInfo(String uid, String openId, String oToken) {
        // The values are also cached in DataManager and can be read through its getters.
        DataManager.getInstance().setUserInfo(uid, openId, oToken);
    }

    /**
     * Sends a launch event directly; init already sends one, so calling both reports two.
     */
    public static void launcher() {
        DataManager.getInstance().launcher();
    }

    public static void register(String userId, String userName) {
        DataManager.getInstance().register(userId, userName);
    }

    public static void login(String userId, String userName) {
        DataManager.getInstance().login(userId, userName);
    }

    public static void diagnosisNetwork(String accessKeyId, String accessKeySecret, String project, String logstore, DataCallback.diagnosisNetworkCallback callback) {
        // The credentials pass straight to the Aliyun plugin, and the result arrives on callback.
        DataManager.getInstance().diagnosisNetwork(accessKeyId, accessKeySecret, project, logstore, callback);
    }

    /**
     * 付款
     */
    public static void purchase(String outTradeNo, String transactionId, String productId, String currency, int quantity, String chargeType, String productName, int amount) {
        DataManager.getInstance().purchase(outTradeNo, transactionId, productId, currency, quantity, chargeType, productName, amount);
    }

    public static void setKeyTime(int Key) {
        // Records the current time in milliseconds under Key, overwriting any earlier value.
        DataManager.getInstance().setKeyTime(Key);
    }

    public static long getKeyTime(int Key) {
        // Returns 0 when Key was never recorded.
        return DataManager.getInstance().getKeyTime(Key);
    }
}
