/*
 * Static entry points that forward each call to the SharePluginManager singleton. initApplication
 * must run before init and shareWithApi, because it loads the plugins those calls iterate over.
 */
package com.pridevel.share.helper;

import android.app.Application;
import android.content.Context;

import com.pridevel.share.callback.MJShareApiCallback;
import com.pridevel.share.contacts.MJShareData;
import com.pridevel.share.model.SharePluginManager;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MJShare {
    /**
     * 初始化Application
     */
    public static void initApplication(Application app) {
        SharePluginManager.getInstance().initApplication(app);
    }

    /**
     * 初始化Activity
     */
    public static void init(Context context) {
        SharePluginManager.getInstance().init(context);
    }

    /**
     * api调用方式分享
     *
     * @param channel 渠道类型 {@link com.pridevel.share.contacts.MJShareConst.ShareChannelId} 支持的分享类型
     * @param shareData api调用方式分享 所需数据
     */
    public static void shareWithApi(Context context, int channel, String shareType, MJShareData shareData, MJShareApiCallback callback) {
        // If no loaded plugin claims the channel, the callback receives
        // PLATFORM_NOT_CONFIGURATION.
        SharePluginManager.getInstance().share(context, channel, shareType, shareData, callback);
    }

    public static String getShareChannelList(String shareType) {
        // Returns a JSON array string of channel ids, e.g. "[3,4]", or "[]" when no plugin
        // matches.
        return SharePluginManager.getInstance().getChannelList(shareType);
    }
}
