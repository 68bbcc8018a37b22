/*
 * Thin helpers over private SharedPreferences files: typed put and get calls on a named file, and
 * deletion of a whole file. They also keep a flag store of which permissions were asked for, a
 * server address list an app may have saved, and the saved language and country. Puts use apply,
 * which writes to disk in the background, while deleteSpFile clears with commit. Getters return
 * false, 0 or an empty string for an absent key, so a missing key and a stored default look alike;
 * contains tells them apart.
 */
package com.pridevel.unionsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pridevel.unionsdk.base.SDKConfig;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SPUtils {

    public static final String PRIDEVEL_GAMESDK_USER_PERMISSIONS = "pridevel_gamesdk_user_permissions";

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putInt(Context context, String file, String key, int value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static boolean contains(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
    }

    public static void deleteSpFile(Context context, String file) {
        // commit empties the cached map synchronously before the files are removed, so the cached
        // SharedPreferences for this name reads empty afterwards in this process.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
        String path1 = context.getApplicationInfo().dataDir + "/shared_prefs";
        // A second fixed location is tried as well; each file is deleted only if it exists, and
        // the result of delete is ignored.
        String path2 = "/dbdata/databases/" + context.getPackageName() + "/shared_prefs";
        File file1 = new File(path1, file + ".xml");
        File file2 = new File(path2, file + ".xml");
        if (file1.exists()) {
            file1.delete();
        }
        if (file2.exists()) {
            file2.delete();
        }
    }

    /**
     * Each permission name is its own boolean key, set to true here and not reset by this class.
     */
    public static void setPermissionRequested(Context context, String permission) {
        context.getSharedPreferences(PRIDEVEL_GAMESDK_USER_PERMISSIONS, Context.MODE_PRIVATE).edit().putBoolean(permission, true).apply();
    }

    public static boolean checkPermissionRequested(Context context, String permission) {
        return context.getSharedPreferences(PRIDEVEL_GAMESDK_USER_PERMISSIONS, Context.MODE_PRIVATE).getBoolean(permission, false);
    }

    public static List<String> getEnvUrlList(Context activity) {
        // The file name is the package name with ".v2.playerprefs" appended, for example
        // com.example.game.v2.playerprefs.
        String sharedPreferences_name = activity.getPackageName() + ".v2.playerprefs";
        SharedPreferences spf = activity.getSharedPreferences(sharedPreferences_name, Context.MODE_PRIVATE);
        // An absent or empty entry returns SDKConfig.BASE_URL without any parsing.
        if (TextUtils.isEmpty(spf.getString("pridevel_env_url", ""))) {
            return SDKConfig.BASE_URL;
        }
        String storageInfo = spf.getString("pridevel_env_url", "");
        try {
            // The stored value is URL-encoded JSON: "%5B%22a%22%5D" decodes to ["a"] and yields a
            // one-element list, while "[]" yields an empty list rather than the fallback.
            String decodedUrl = URLDecoder.decode(storageInfo, "UTF-8");
            JSONArray jsonArray = new JSONArray(decodedUrl);
            List<String> envUrlList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.getString(i);
                envUrlList.add(url);
            }
            return envUrlList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return SDKConfig.BASE_URL;
    }

    /**
     * 获取保存的语言设置
     */
    public static String getLang(Context context) {
        // Language and country are both kept in "pridevel_gamesdk_language".
        SharedPreferences sp = context.getSharedPreferences("pridevel_gamesdk_language", Context.MODE_PRIVATE);
        // Empty when nothing is saved, which ResourceUtils.getContextWithLocale takes as keeping
        // the default locale.
        return sp.getString("lang", "");
    }

    /**
     * 获取保存的国家设置
     */
    public static String getCountry(Context context) {
        SharedPreferences sp = context.getSharedPreferences("pridevel_gamesdk_language", Context.MODE_PRIVATE);
        // An empty country is passed on as is and yields a language-only Locale.
        return sp.getString("country", "");
    }


}
