/*
 * Assembles the flat string map sent with a report: device and host app details, network type,
 * process, the user ID, and the route, message and code of the event. The user ID comes from the
 * hotfix storage service when it is registered; that storage is opened on first use and left on
 * the shared holder for later calls. The message type is derived from the code.
 */
package plugin.support;

import android.content.Context;
import android.os.Build;

import cgwmx.MessageCodes;
import plugin.update.HotfixStorageHolder;

import com.obrevo.solid.entity._enum.MsgTypeEnum;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.welinkpaas.gamesdk.CloudGameService;

import java.util.Arrays;
import java.util.HashMap;

public abstract class ReportParams {

    public static HashMap buildReportParams(Context context, String route, String msg, int code) {
        // Stays empty when no HotfixStorageHolder service is registered, so the u entry is then an
        // empty string.
        String userId = "";
        HotfixStorageHolder wlHotfixSDKStorageHolder = WLCGProtocolService.getService(HotfixStorageHolder.class);
        if (wlHotfixSDKStorageHolder != null) {
            // the hotfix SDK storage is opened on first use
            if (wlHotfixSDKStorageHolder.storageProtocol == null) {
                wlHotfixSDKStorageHolder.storageProtocol = WLStorageFactory.getInstance().getStorageProtocol(context, "wl_hotfix_sdk");
            }
            userId = wlHotfixSDKStorageHolder.storageProtocol.getString("userId", "");
        }

        // The same device ID is written under both d and did below.
        String deviceId = WLStorageFactory.getInstance().getStorageProtocol(context, "obrevo_storage").getString("uniqueId2");

        HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(context);
        HashMap<String, String> map = new HashMap<>();
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        map.put("d", deviceId);
        map.put("did", deviceId);
        map.put("o", hostAppInfo.getProviderName());
        map.put("nc", String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().reportValue));
        map.put("c", String.valueOf(hostAppInfo.getVersionCode()));
        map.put("apkv", hostAppInfo.getVersionName());
        map.put("apkn", context.getPackageName());
        map.put("b", Build.BRAND);
        map.put("m", Build.MODEL);
        map.put("av", Build.VERSION.RELEASE);
        map.put("hw", Build.HARDWARE);
        map.put("os", "Android");
        map.put("pid", String.valueOf(WLCGProcessUtils.getCurrentProcessId()));
        WLLog.v(CloudGameService.TAG, "containerSDKVersionName:5160-20260804");
        String pluginVersionName;
        // If this throws IllegalStateException, the report carries null- plus the exception
        // message, so a message X gives null-X, instead of failing.
        try {
            pluginVersionName = CloudGameService.getInstance().wlcgApplication.getGamePluginVersion();
        } catch (IllegalStateException e) {
            pluginVersionName = "null-" + e.getLocalizedMessage();
        }
        // Combines the SDK version label, the plugin version and the current process name into one
        // string.
        map.put("v", "version=5160-20260804-GamePluginVersion=" + pluginVersionName + "-pn=" + WLCGProcessUtils.getCurrentProcessName(context));
        map.put("t", route);
        map.put("u", userId);
        map.put("e", code + "");
        // Error codes are checked first, then warning codes; a code in neither list is tagged
        // INFO, and a code in both counts as an error.
        if (Arrays.asList(MessageCodes.errorCodes).contains(code)) {
            map.put("mt", MsgTypeEnum.ERROR.getType());
        } else if (Arrays.asList(MessageCodes.warnCodes).contains(code)) {
            map.put("mt", MsgTypeEnum.WARN.getType());
        } else {
            map.put("mt", MsgTypeEnum.INFO.getType());
        }
        map.put("ms", msg);
        return map;
    }
}
