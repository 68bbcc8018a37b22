/*
 * Builds the list of DataPlugin reporting backends. The Aliyun plugin is added first when the
 * Aliyun log producer class is on the classpath. Each class named in the data_plugin_config.json
 * asset array is then created by reflection through its no-argument constructor. The list is
 * handed out by reference, so DataManager shares it.
 */
package com.pridevel.datasdk.channel;

import android.content.Context;

import com.pridevel.datasdk.data.DataPlugin;
import com.pridevel.datasdk.utils.AssetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ChannelPluginFactory {
    private static class Holder {
        private static ChannelPluginFactory INSTANCE = new ChannelPluginFactory();
    }

    public static ChannelPluginFactory getInstance() {
        return ChannelPluginFactory.Holder.INSTANCE;
    }

    private List<String> mPlugins = new ArrayList<>();

    private List<DataPlugin> mPluginList = new ArrayList<>();

    /**
     * Returns null when the class is absent or has no accessible no-argument constructor, so one
     * bad entry is skipped and the rest still load.
     */
    private Object initPlugin(String clazzFullName) {
        Object plugin = null;
        try {
            Class<?> MyClass = Class.forName(clazzFullName);
            plugin = MyClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }

    /**
     * Each call appends again, so a second call duplicates plugins.
     */
    public void initPlugins(Context context) {
        if (isAliyunAvailable()) {
            mPluginList.add(new AliyunDataReportPlugin());
        }
        loadPluginInfo(context);
        for (String clazzName:mPlugins) {
            Object object = initPlugin(clazzName);
            if (object != null) {
                // Each listed class must implement DataPlugin, or this cast throws.
                mPluginList.add((DataPlugin) object);
            }
        }
    }

    public List<DataPlugin> getPluginList() {
        return mPluginList;
    }

    private void loadPluginInfo(Context context) {
        // A missing asset yields an empty string, which JSONArray rejects; the catch then leaves
        // mPlugins empty.
        String configs = AssetUtils.getAssetConfigs(context, "data_plugin_config.json");
        try {
            JSONArray json = new JSONArray(configs);
            if (json.length() > 0) {
                for (int i = 0; i < json.length(); i++) {
                    mPlugins.add(json.getString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isAliyunAvailable() {
        try {
            Class.forName("com.aliyun.sls.android.producer.LogProducerClient");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
