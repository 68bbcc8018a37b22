/*
 * Reads text assets and looks up per-plugin settings in share_plugin_config.json, an array of
 * objects that each carry a plugin_name.
 */
package com.pridevel.share.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetUtils {

    public static String getAssetConfigs(Context context, String fileName) {
        AssetManager mAssetManager = context.getAssets();
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream inputStream = mAssetManager.open(fileName)) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, which suits JSON; the reader uses the
                // platform default charset.
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // A missing or unreadable asset is only logged, and the caller gets whatever text was
            // read before the failure.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String getChannelConfig(Context context, String pluginName, String param) {
        String configInfo = AssetUtils.getAssetConfigs(context, "share_plugin_config.json");
        String result = "";
        try {
            JSONArray jsonArray = new JSONArray(configInfo);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    if (pluginName.equals(obj.getString("plugin_name"))) {
                        // Every entry is scanned, so with duplicate plugin names the last match
                        // wins.
                        result = obj.getString(param);
                    }
                }
            }
        } catch (Exception e) {
            // Unparsable config, a null pluginName, or an entry lacking a key ends the scan here,
            // and the value found so far is returned.
            e.printStackTrace();
        }
        return result;
    }
}
