/*
 * Builds the login plugin list: initPlugins reads a JSON array of class names from the asset file
 * mj_login_plugin_config.json, creates each class by reflection through its no-argument
 * constructor, and keeps each instance that was created in a list that getPluginList returns.
 * Names and instances are appended to instance lists, so a second initPlugins call adds them
 * again.
 */
package com.pridevel.login.channel;

import android.content.Context;

import com.pridevel.datasdk.utils.AssetUtils;
import com.pridevel.login.model.LoginPlugin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelPluginFactory {


    private static class Holder {
        private static ChannelPluginFactory INSTANCE = new ChannelPluginFactory();
    }

    public static ChannelPluginFactory getInstance() {
        return Holder.INSTANCE;
    }


    private final List<String> mPlugins;
    private final List<LoginPlugin> mPluginList;

    public ChannelPluginFactory() {
        mPlugins = new ArrayList<>();
        mPluginList = new ArrayList<>();
    }

    /**
     * Returns null when the class cannot be found, has no usable no-argument constructor, or its
     * constructor throws; the stack trace is printed and nothing is rethrown.
     */
    private Object initPlugin(String channelPName) {
        try {
            Class<?> clazz = Class.forName(channelPName);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initPlugins(Context context) {
        loadPluginInfo(context);
        for (String pluginName : mPlugins) {
            Object plugin = initPlugin(pluginName);
            if (plugin != null) {
                // The cast throws ClassCastException when a configured class does not implement
                // LoginPlugin.
                mPluginList.add(((LoginPlugin) plugin));
            }
        }
    }

    public List<LoginPlugin> getPluginList() {
        // Hands out the live list, not a copy.
        return mPluginList;
    }

    private void loadPluginInfo(Context context) {
        String configStr = AssetUtils.getAssetConfigs(context, "mj_login_plugin_config.json");
        try {
            // A config string that is not a JSON array makes parsing throw, leaving mPlugins empty
            // and so no plugins created.
            JSONArray pluginArray = new JSONArray(configStr);
            if (pluginArray.length() > 0) {
                for (int i = 0; i < pluginArray.length(); i++) {
                    mPlugins.add(pluginArray.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
