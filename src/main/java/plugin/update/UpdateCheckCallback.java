/*
 * Receives the outcome of the version list request and turns it into one onUpdateFinished call.
 * That call carries code 1 with the first bean that checker.matchesCurrentEnvironment accepts, or
 * code 0 when nothing matches or the request failed. The no-match and failure paths first report
 * through checker.reportUpdateResult.
 */
package plugin.update;

import android.content.Context;

import com.welinkpaas.bridge.WLCGPluginInfo;
import com.welinkpaas.gamesdk.entity.PluginUpdateAction;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;

import java.util.List;

/** Picks the first published task that matches this app and device, and ends the check. */
public final class UpdateCheckCallback {
    public final PluginUpdateChecker checker;
    public final UpdateResultCallback callback;
    public final Context context;
    public final WLCGPluginInfo pluginInfo;

    public UpdateCheckCallback(PluginUpdateChecker checker, UpdateResultCallback callback, Context context, WLCGPluginInfo pluginInfo) {
        this.checker = checker;
        this.callback = callback;
        this.context = context;
        this.pluginInfo = pluginInfo;
    }

    public void onVersionList(List<PluginUpdateBean> beans, PluginUpdateAction updateAction) {
        if (beans != null) {
            for (PluginUpdateBean bean : beans) {
                // List order decides: with two matching beans, the earlier one wins and the later
                // one is never checked.
                if (checker.matchesCurrentEnvironment(bean)) {
                    checker.reportCheckProgress("found update task " + bean.id);
                    // The task id and banner message are written only into a given action; with a
                    // null action, the callback still gets code 1 and the bean, with a null
                    // action.
                    if (updateAction != null) {
                        updateAction.setTaskId(bean.id);
                        updateAction.setBannerMsg(bean.updateMsg);
                    }
                    callback.onUpdateFinished(1, bean, updateAction, "update task " + bean.id);
                    return;
                }
            }
        }
        // A null list and a list with no match both end here.
        checker.reportUpdateResult(context, pluginInfo, "no update task matches", false, false);
        callback.onUpdateFinished(0, null, null, "no update task matches");
    }

    public void onVersionListFail(String msg) {
        // A failure reports with both flags true, while the no-match report above passes false for
        // both.
        checker.reportUpdateResult(context, pluginInfo, msg, true, true);
        callback.onUpdateFinished(0, null, null, msg);
    }
}
