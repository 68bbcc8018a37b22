/*
 * A shared mutable holder passed to every VersionListCallback of one check, so the primary and
 * backup replies read the same urls, action and callback.
 */
package plugin.update;

import android.content.Context;

import com.welinkpaas.bridge.WLCGPluginInfo;
import com.welinkpaas.gamesdk.entity.PluginUpdateAction;

/** State of one request for the published plugin update tasks (primary url, then backup). */
public final class PluginVersionQuery {
    public final String logTag = "WLCG_Plugin_VersionQuery";
    public Context hostContext;
    public WLCGPluginInfo pluginInfo;
    public UpdateCheckCallback checkCallback;
    public PluginUpdateAction updateAction;
    public String tenantKey;
    public String packageName;
    public String deviceId;
    public String appEnv;
    public String primaryUrl;
    public String backupUrl;
    /**
     * VersionListCallback increases this once for each failed primary request before it tries the
     * backup url.
     */
    public final RetryCounter retryCounter = new RetryCounter();

    public static final class RetryCounter {
        private int tryCount;

        public int getCurrentTryCount() {
            return tryCount;
        }

        /**
         * Package-private, so only classes in plugin.update can raise the count.
         */
        void increase() {
            tryCount++;
        }
    }
}
