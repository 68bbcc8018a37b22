package com.pridevel.unionsdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridevel.share.contacts.MJShareData;
import com.pridevel.unionsdk.impl.UnionSdkImpl;

/**
 * Static facade that passes every argument unchanged to the UnionSdkImpl singleton. Unlike
 * UnityAdapter it does not switch threads, so calls run on the caller's thread.
 */
public class MJUnionHelper {
    /**
     * Only static methods are used; instances cannot be created.
     */
    private MJUnionHelper(){}

    /**
     * 初始化监听
     *
     * @param listener MJUnionListener.InitListener
     */
    public static void setInitListener(Context context, MJUnionListener.InitListener listener) {
        // Register each listener before the matching action call, so results have somewhere to go.
        UnionSdkImpl.getInstance().setInitListener(context, listener);
    }

    /**
     * 初始化
     */
    public static void init(Activity activity, String extension) {
        // The only entry that requires an Activity rather than a Context.
        UnionSdkImpl.getInstance().init(activity, extension);
    }

    /**
     * 设置登录监听
     *
     * @param listener MJUnionListener.LoginListener
     */
    public static void setLoginListener(Context context, MJUnionListener.LoginListener listener) {
        UnionSdkImpl.getInstance().setLoginListener(context, listener);
    }

    /**
     * 登录
     *
     * @param extension extensionJson
     */
    public static void login(Context activity, String extension) {
        UnionSdkImpl.getInstance().login(activity, extension);
    }

    /**
     * 登出
     *
     * @param extension extensionJson
     */
    public static void logout(Context activity, String extension) {
        UnionSdkImpl.getInstance().logout(activity, extension);
    }

    /**
     * 设置退出监听
     *
     * @param listener MJUnionListener.ExitListener
     */
    public static void setExitListener(Context context, MJUnionListener.ExitListener listener) {
        UnionSdkImpl.getInstance().setExitListener(context, listener);
    }

    /**
     * 退出
     *
     * @param extension extensionJson
     */
    public static void exit(Context activity, String extension) {
        UnionSdkImpl.getInstance().exit(activity, extension);
    }

    /**
     * 设置充值监听
     *
     * @param listener MJUnionListener.PurchaseListener
     */
    public static void setPurchaseListener(Context context, MJUnionListener.PurchaseListener listener) {
        UnionSdkImpl.getInstance().setPurchaseListener(context, listener);
    }

    /**
     * 设置查询商品列表监听
     *
     * @param listener MJUnionListener.QueryProductInfoListener
     */
    public static void setQueryProductInfoListener(Context context, MJUnionListener.QueryProductInfoListener listener) {
        UnionSdkImpl.getInstance().setQueryProductInfoListener(context, listener);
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
    public static void purchase(Context activity, String orderNumber, String orderSign, String productId, String itemId, String productName, long amount, int quantity, String productType, String currencyCode, String callbackInfo, String notifyUrl, String extInfo) {
        UnionSdkImpl.getInstance().purchase(activity, orderNumber, orderSign, productId, itemId, productName, amount, quantity, productType, currencyCode, callbackInfo, notifyUrl, extInfo);
    }

    /**
     * 设置扩展数据
     */
    public static void setData(Context activity, String key, String value) {
        UnionSdkImpl.getInstance().setData(activity, key, value);
    }

    /**
     * 获取扩展数据
     */
    public static String getData(Context activity, String key, String defaultValue) {
        return UnionSdkImpl.getInstance().getData(activity, key, defaultValue);
    }

    /**
     * 扩展监听
     *
     * @param listener MJUnionListener.ExtensiveListener
     */
    public static void setExtensiveListener(Context context, MJUnionListener.ExtensiveListener listener) {
        UnionSdkImpl.getInstance().setExtensiveListener(context, listener);
    }

    /**
     * 扩展
     */
    public static void extensiveApi(Context activity, String key, String value) {
        UnionSdkImpl.getInstance().extensiveApi(activity, key, value);
    }

    /**
     * 活动回调
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Must be forwarded from the host Activity's onActivityResult so that results from screens
        // the SDK opened reach it.
        UnionSdkImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 事件记录
     *
     * @param eventName    事件名称
     * @param baseData     基础数据
     * @param eventData    事件数据
     * @param customParams 自定义参数
     */
    public static void LogEvent(String eventName, String baseData, String eventData, String customParams) {
        // Takes no Context, unlike the other calls here.
        UnionSdkImpl.getInstance().logEvent(eventName, baseData, eventData, customParams);
    }

    /**
     * 查询商品信息列表
     *
     * @param productInfoListJson 需要查询的商品信息列表
     */
    public static void queryProductInfoList(Context context, String productInfoListJson) {
        UnionSdkImpl.getInstance().queryProductInfoList(context, productInfoListJson);
    }

    /**
     * 设置分享监听
     */
    public static void setShareListener(Context context, MJUnionListener.ShareListener listener){
        UnionSdkImpl.getInstance().setShareListener(context, listener);
    }

    /**
     * 分享
     * @param channelId SDK渠道
     * @param type 分享内容类型
     * @param data 分享内容
     */
    public static void shareWithApi(Context context,  int channelId, String type, MJShareData data){
        UnionSdkImpl.getInstance().shareWithApi(context, channelId, type, data);
    }

    /**
     * 获取已配置的分享渠道
     * @param extension extensionJson
     */
    public static String getShareChannelList(String extension){
        // The string from the implementation is returned unchanged.
        String channels = UnionSdkImpl.getInstance().getShareChannelList(extension);
        return channels;
    }



}
