package plugin.update;

import com.welinkpaas.gamesdk.entity.PluginUpdateAction;
import com.welinkpaas.gamesdk.entity.PluginUpdateBean;

/** End of a plugin update check. */
public interface UpdateResultCallback {
    /** code 1 = an update task matches (bean and action given), 0 = nothing to update. */
    void onUpdateFinished(int code, PluginUpdateBean updateBean, PluginUpdateAction updateAction, String msg);
}
