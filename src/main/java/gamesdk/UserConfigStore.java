/*
 * Writes one string value under the given key into the app-private user-config preferences.
 * apply() updates the in-memory copy at once and writes to disk in the background, so the call
 * returns without waiting for storage.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户配置
 */
public abstract class UserConfigStore {
    private static final String SHARED_PREFERENCES_NAME = "pridevel_gamesdk_user_config";

    public static void saveUserConfig(Activity activity, String type, String value) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(type, value);
        editor.apply();
    }
}
