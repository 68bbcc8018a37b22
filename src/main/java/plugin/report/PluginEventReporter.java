/*
 * Logs each update result as JSON. When a context is given, it also sends the result as a
 * LocalBroadcastManager broadcast, which reaches only receivers registered in this app's process.
 */
package plugin.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.welinkpaas.gamesdk.entity.WLPluginUpdateResult;

/** Reports plugin update results as in-process "wlcg_event_action" broadcasts. */
public final class PluginEventReporter {
    public static final String TAG = "WLCG_Plugin_EventReporter";

    private PluginEventReporter() {
    }

    public static void sendUpdateResult(Context context, int code, WLPluginUpdateResult result) {
        String info = WLCGGsonUtils.toJSONString(result);
        WLLog.i(TAG, "plugin update result " + code + ": " + info);
        // A null context still logs the result but sends no broadcast.
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Receivers read the event type, the result code and the JSON info from these three extras
        // of the "wlcg_event_action" intent.
        bundle.putInt("wlcg_event_type", 200);
        bundle.putInt("wlcg_event_code", code);
        bundle.putString("wlcg_event_info", info);
        Intent intent = new Intent("wlcg_event_action");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
