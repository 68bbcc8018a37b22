/*
 * Handles one HTTP reply for one url of a PluginVersionQuery. A reply that parses is passed as is
 * to the query's checkCallback, and a parse error is handled as a failure with code -2. A failure
 * on the primary url starts one request to the backup url, with a new callback bound to that url.
 * Any other failure, or a primary failure with no backup url, ends the check through
 * onVersionListFail.
 */
package plugin.update;

import android.text.TextUtils;

import com.obrevo.http.HttpRequestCallback;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.log.WLLog;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;

import java.util.List;

/**
 * Reply to a request for the update tasks (a JSON array). A failed primary url is retried once on
 * the backup url; the result goes to the query's checkCallback.
 */
public final class VersionListCallback implements HttpRequestCallback {
    public final PluginVersionQuery query;
    public final String url;

    public VersionListCallback(PluginVersionQuery query, String url) {
        this.query = query;
        this.url = url;
    }

    @Override
    public void onSuccess(String body) {
        List<PluginUpdateBean> beans;
        try {
            // A body that parses to null gives a null list, which onVersionList treats as no
            // matching task.
            beans = WLCGGsonUtils.parseArray(body, PluginUpdateBean.class);
        } catch (Exception e) {
            // A parse error on the primary reply also falls back to the backup url, since
            // onFailure checks only the url.
            onFailure(-2, "parse version list fail:" + e);
            return;
        }
        WLLog.i(query.logTag, "version list from " + url + ": " + (beans == null ? 0 : beans.size()));
        query.checkCallback.onVersionList(beans, query.updateAction);
    }

    @Override
    public void onFailure(int code, String msg) {
        WLLog.w(query.logTag, "request " + url + " fail: " + code + " " + msg);
        // With two different urls: the primary fails, so one backup request goes out; the backup's
        // callback then fails this test, and onVersionListFail gets the backup's code and message.
        if (TextUtils.equals(url, query.primaryUrl) && !TextUtils.isEmpty(query.backupUrl)) {
            query.retryCounter.increase();
            WLLog.i(query.logTag, "retry with backup url," + query.retryCounter.getCurrentTryCount());
            HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest()
                    .get(query.backupUrl, new VersionListCallback(query, query.backupUrl));
            return;
        }
        query.checkCallback.onVersionListFail("request version list fail:" + code + " " + msg);
    }
}
