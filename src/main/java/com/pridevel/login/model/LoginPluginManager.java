/*
 * Lazily created singleton that holds the login plugins and sends calls to them. initApplication
 * builds the list through ChannelPluginFactory and calls each plugin's initApplication; init then
 * calls each plugin's init; login hands the request to every plugin whose channel id matches. Each
 * init step runs at most once, guarded by its flag. Calling init before initApplication marks it
 * done with an empty list, so later init calls never reach the plugins.
 */
package com.pridevel.login.model;

import android.app.Application;
import android.content.Context;

import com.pridevel.login.callback.MJChannelLoginCallback;
import com.pridevel.login.channel.ChannelPluginFactory;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPluginManager {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private volatile static LoginPluginManager instance;

    private boolean isInit = false;
    private boolean isApplicationInit = false;
    /**
     * Replaced in initApplication by the factory's own list, so both objects then share one list.
     */
    private List<LoginPlugin> plugins;

    private LoginPluginManager() {
        plugins = new ArrayList<>();
    }

    public static LoginPluginManager getInstance() {
        if (instance == null) {
            synchronized (LoginPluginManager.class) {
                if (instance == null) {
                    instance = new LoginPluginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }
        for (LoginPlugin plugin : plugins) {
            plugin.init(context);
        }
        isInit = true;
    }

    public void initApplication(Application application) {
        if (isApplicationInit) {
            return;
        }
        //初始化下插件工厂
        ChannelPluginFactory.getInstance().initPlugins(application.getApplicationContext());

        //生成的插件列表
        plugins = ChannelPluginFactory.getInstance().getPluginList();

        //Application中调用
        for (LoginPlugin plugin : plugins) {
            plugin.initApplication(application);
        }
        isApplicationInit = true;
    }

    public void login(Context context, int loginChannelId, MJChannelLoginCallback callback) {
        LogUtils.dev("login loginChannelId = " + loginChannelId);
        // Every matching plugin is called, so two plugins with the same id would both log in and
        // both call the callback.
        for (LoginPlugin plugin : plugins) {
            if (plugin.getLoginChannelId() == loginChannelId) {
                plugin.login(context, loginChannelId, callback);
            }
        }
    }

}
