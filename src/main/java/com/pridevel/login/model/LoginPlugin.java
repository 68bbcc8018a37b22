package com.pridevel.login.model;

import android.app.Application;
import android.content.Context;

import com.pridevel.login.callback.MJChannelLoginCallback;

/**
 * Implementations are created by class name from mj_login_plugin_config.json, so each needs a
 * no-arg constructor and is shared as a single instance.
 */
public interface LoginPlugin {

    /**
     * 此方法只在 Application中调用
     *
     * @param application 应用实例
     */
    void initApplication(Application application);


    /**
     * 初始化
     *
     * @param context 上下文
     */
    void init(Context context);


    /**
     * 登录
     *
     * @param context        上下文
     * @param loginChannelId 登录渠道id
     * @param callback       登录结果回调
     */
    void login(Context context, int loginChannelId, MJChannelLoginCallback callback);


    /**
     * {@link com.pridevel.login.contacts.MJChannelLoginConst.LoginChannelId}
     *
     * @return 该插件对应的登录渠道id
     */
    int getLoginChannelId();


}
