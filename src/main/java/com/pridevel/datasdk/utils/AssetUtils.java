/*
 * Reads a text asset line by line and joins the lines with no separator, so line breaks are lost.
 * A missing file or read error is logged, and whatever was read so far is returned, possibly an
 * empty string.
 */
package com.pridevel.datasdk.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 获取assets目录下的配置文件
 */
public class AssetUtils {
	public static String getAssetConfigs(Context context, String filename) {
		AssetManager manager = context.getAssets();
		StringBuilder builder = new StringBuilder();
		try (InputStream open = manager.open(filename);
			 BufferedReader reader = new BufferedReader(new InputStreamReader(open))) {
			while (true) {
				String value = reader.readLine();
				if (value == null) {
					break;
				}
				builder.append(value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();
	}

}
