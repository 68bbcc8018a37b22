/*
 * Keeps the loaded share plugins and routes calls to them. initApplication loads the plugins once
 * through ChannelPluginFactory and passes each the Application. init then passes a Context to each
 * plugin. share and getChannelList choose plugins by channel id and by share type. Each init step
 * is guarded by its own flag, so repeated calls do nothing.
 */
package com.pridevel.share.model;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pridevel.share.callback.MJShareApiCallback;
import com.pridevel.share.channel.ChannelPluginFactory;
import com.pridevel.share.contacts.MJShareConst;
import com.pridevel.share.contacts.MJShareData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class SharePluginManager {
    private boolean isInit = false;
    private boolean isApplicationInit = false;
    private List<SharePlugin> plugins = new ArrayList<>();

    private static volatile SharePluginManager instance;

    private SharePluginManager() {
    }

    public static SharePluginManager getInstance() {
        if (instance == null) {
            synchronized (SharePluginManager.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two racing threads from each
                    // creating an instance; volatile makes the published instance visible to other
                    // threads.
                    instance = new SharePluginManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (isInit) {
            return;
        }

        // Iterates whatever is loaded at this moment, so init must follow initApplication; an
        // earlier call initializes no plugin yet still sets isInit, and later calls then return at
        // once.
        for (SharePlugin plugin: this.plugins) {
            plugin.init(context);
        }
        isInit = true;
    }

    public void initApplication(Application application) {
        if (isApplicationInit) {
            return;
        }

        ChannelPluginFactory.getInstance().initPlugins(application.getApplicationContext());
        // Takes the factory's list object itself, not a copy.
        plugins = ChannelPluginFactory.getInstance().getPluginList();

        for (SharePlugin plugin: plugins) {
            plugin.initApplication(application);
        }
        isApplicationInit = true;
    }

    public String getChannelList(String shareType) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty type returns "[]".
        if (TextUtils.isEmpty(shareType)) {
           return jsonArray.toString();
        }

        for (SharePlugin plugin: plugins) {
            List<String> supportType = plugin.getSupportShareType();
            if (supportType.contains(shareType)) {
                Set<Integer> shareChannelId = plugin.getShareChannelId();
                // Ids from every matching plugin are appended in set iteration order, and
                // duplicates across plugins are kept; e.g. two img plugins with {3,4} and {3} give
                // [3,4,3].
                for (Integer id: shareChannelId) {
                    jsonArray.put(id);
                }
            }
        }
        return jsonArray.toString();
    }

    public void share(Context context, int channel, String shareType, MJShareData shareData, MJShareApiCallback callback) {
        // Every plugin claiming the channel is called, so callback may fire more than once; with
        // no match it fires once with PLATFORM_NOT_CONFIGURATION.
        boolean claimed = false;
        for (SharePlugin plugin: plugins) {
            Set<Integer> shareChannelId = plugin.getShareChannelId();
            if (shareChannelId.contains(channel)) {
                claimed = true;
                plugin.share(context, channel, shareType, shareData, callback);
            }
        }
        if (!claimed && callback != null) {
            callback.onResult(MJShareConst.ShareApiResultCode.PLATFORM_NOT_CONFIGURATION, "no plugin for channel " + channel);
        }
    }
}
