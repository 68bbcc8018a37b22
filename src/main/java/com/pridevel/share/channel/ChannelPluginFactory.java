/*
 * Builds the share plugin list from the share_plugin_config.json asset. loadPluginInfo turns each
 * entry's plugin_name into a class name in this package and fills mPlugins. initPlugins then
 * creates each class reflectively through its no-argument constructor and stores the instances in
 * mPluginList, which callers read through getPluginList.
 */
package com.pridevel.share.channel;

import android.content.Context;

import com.pridevel.share.model.SharePlugin;
import com.pridevel.share.utils.AssetUtils;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelPluginFactory {
    private List<String> mPlugins = new ArrayList<>();
    private List<SharePlugin> mPluginList = new ArrayList<>();
    /**
     * Prefix for every configured name; for example, plugin_name "QQPlugin" becomes
     * com.pridevel.share.channel.QQPlugin.
     */
    private String mPackageName = "com.pridevel.share.channel.";

    /**
     * Holder 单例.
     */
    private static class Holder {
        /**
         * Created when Holder is first loaded on the first getInstance call; the JVM makes that
         * initialization thread-safe.
         */
        private static ChannelPluginFactory INSTANCE = new ChannelPluginFactory();
    }

    public static ChannelPluginFactory getInstance() {
        return Holder.INSTANCE;
    }

    private Object initPlugin(String pluginName) {
        try {
            Class<?> clz = Class.forName(pluginName);
            Constructor<?> constructor = clz.getDeclaredConstructor();
            Object instance = constructor.newInstance();
            return instance;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initPlugins(Context context) {
        loadPluginInfo(context);
        for (String plugin: mPlugins) {
            Object item = initPlugin(plugin);
            if (item != null) {
                // The cast is outside initPlugin's try, so every listed class must implement
                // SharePlugin.
                mPluginList.add((SharePlugin) item);
            }
        }
    }

    public List<SharePlugin> getPluginList() {
        // Returns the list itself, which SharePluginManager keeps as its plugin list.
        return mPluginList;
    }

    private void loadPluginInfo(Context context) {
        String configInfo = AssetUtils.getAssetConfigs(context, "share_plugin_config.json");
        try {
            JSONArray jsonArray = new JSONArray(configInfo);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String pluginName = obj.getString("plugin_name");
                    mPlugins.add(mPackageName + pluginName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
