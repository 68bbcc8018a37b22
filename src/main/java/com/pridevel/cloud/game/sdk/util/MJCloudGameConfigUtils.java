/*
 * Stores per-user cloud-game settings (bitrate range, frame rate, image enhancement and network
 * state) in one shared-preferences file, keying each entry by a base name plus a user id. Each
 * setting has setter and getter pairs: the short overloads take the id from
 * UserManager.getOpenId() and delegate to the overloads that take an id. Writes are dropped and
 * reads fall back to each type's default whenever the context is null or the id is blank, so a
 * setting can only be stored once a user id is known. Enums are stored as their int value and
 * rebuilt through the enum's create method.
 */
package com.pridevel.cloud.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.entity.BitrateRangeEnum;
import com.pridevel.cloud.game.sdk.entity.FPSEnum;
import com.pridevel.cloud.game.sdk.entity.NetWorkStateEnum;
import com.pridevel.unionsdk.utils.SPUtils;

public class MJCloudGameConfigUtils {
    private static final String SP_NAME = "pridevel_cloud_game_config";
    /**
     * These are key bases; the stored key is the base plus "_" plus the user id, as built by
     * userKey.
     */
    private static final String KEY_BITRATE_RANGE = "mj_cloud_bitrate_range";
    private static final String KEY_FPS = "mj_cloud_fps";
    private static final String KEY_IMAGE_ENHANCE_ENABLED = "mj_cloud_image_enhance_enabled";
    private static final String KEY_NETWORK_STATE = "mj_cloud_network_state";
    private static final boolean DEFAULT_IMAGE_ENHANCE_ENABLED = true;

    private MJCloudGameConfigUtils() {
    }

    /**
     * Returns null for null, empty or whitespace-only ids so callers skip the preference.
     * Otherwise base "mj_cloud_fps" with id "42" gives "mj_cloud_fps_42". The id itself is not
     * trimmed, so " 42" and "42" map to different keys.
     */
    private static String userKey(String base, String userId) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId.trim())) {
            return null;
        }
        return base + "_" + userId;
    }

    public static void setBitrateRange(Context context, BitrateRangeEnum value) {
        setBitrateRange(context, UserManager.getOpenId(), value);
    }

    public static void setBitrateRange(Context context, String userId, BitrateRangeEnum value) {
        // A null value is ignored rather than clearing the stored entry, so these setters cannot
        // reset a setting back to its default.
        if (context == null || value == null) return;
        String key = userKey(KEY_BITRATE_RANGE, userId);
        if (key == null) return;
        SPUtils.putInt(context, SP_NAME, key, value.getValue());
    }

    public static BitrateRangeEnum getBitrateRange(Context context) {
        return getBitrateRange(context, UserManager.getOpenId());
    }

    public static BitrateRangeEnum getBitrateRange(Context context, String userId) {
        if (context == null) return BitrateRangeEnum.defaultValue();
        String key = userKey(KEY_BITRATE_RANGE, userId);
        // The contains check separates "never stored" from a stored value, so an absent key yields
        // defaultValue() rather than whatever SPUtils.getInt returns by default.
        if (key != null && SPUtils.contains(context, SP_NAME, key)) {
            return BitrateRangeEnum.create(SPUtils.getInt(context, SP_NAME, key));
        }
        return BitrateRangeEnum.defaultValue();
    }

    public static void setFPS(Context context, FPSEnum value) {
        setFPS(context, UserManager.getOpenId(), value);
    }

    public static void setFPS(Context context, String userId, FPSEnum value) {
        if (context == null || value == null) return;
        String key = userKey(KEY_FPS, userId);
        if (key == null) return;
        SPUtils.putInt(context, SP_NAME, key, value.getValue());
    }

    public static FPSEnum getFPS(Context context) {
        return getFPS(context, UserManager.getOpenId());
    }

    public static FPSEnum getFPS(Context context, String userId) {
        if (context == null) return FPSEnum.defaultValue();
        String key = userKey(KEY_FPS, userId);
        if (key != null && SPUtils.contains(context, SP_NAME, key)) {
            return FPSEnum.create(SPUtils.getInt(context, SP_NAME, key));
        }
        return FPSEnum.defaultValue();
    }

    public static void setImageEnhanceEnabled(Context context, boolean enabled) {
        setImageEnhanceEnabled(context, UserManager.getOpenId(), enabled);
    }

    public static void setImageEnhanceEnabled(Context context, String userId, boolean enabled) {
        if (context == null) return;
        String key = userKey(KEY_IMAGE_ENHANCE_ENABLED, userId);
        if (key != null) {
            SPUtils.putBoolean(context, SP_NAME, key, enabled);
        }
    }

    public static boolean isImageEnhanceEnabled(Context context) {
        return isImageEnhanceEnabled(context, UserManager.getOpenId());
    }

    public static boolean isImageEnhanceEnabled(Context context, String userId) {
        // With no context, no usable id or no stored entry, image enhancement reads as enabled,
        // because the default is true.
        if (context == null) return DEFAULT_IMAGE_ENHANCE_ENABLED;
        String key = userKey(KEY_IMAGE_ENHANCE_ENABLED, userId);
        if (key != null && SPUtils.contains(context, SP_NAME, key)) {
            return SPUtils.getBoolean(context, SP_NAME, key);
        }
        return DEFAULT_IMAGE_ENHANCE_ENABLED;
    }

    public static void setNetworkState(Context context, NetWorkStateEnum value) {
        setNetworkState(context, UserManager.getOpenId(), value);
    }

    public static void setNetworkState(Context context, String userId, NetWorkStateEnum value) {
        if (context == null || value == null) return;
        String key = userKey(KEY_NETWORK_STATE, userId);
        if (key == null) return;
        SPUtils.putInt(context, SP_NAME, key, value.getValue());
    }

    public static NetWorkStateEnum getNetworkState(Context context) {
        return getNetworkState(context, UserManager.getOpenId());
    }

    public static NetWorkStateEnum getNetworkState(Context context, String userId) {
        if (context == null) return NetWorkStateEnum.getDefaultValue();
        String key = userKey(KEY_NETWORK_STATE, userId);
        if (key != null && SPUtils.contains(context, SP_NAME, key)) {
            return NetWorkStateEnum.create(SPUtils.getInt(context, SP_NAME, key));
        }
        return NetWorkStateEnum.getDefaultValue();
    }
}
