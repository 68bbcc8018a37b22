package plugin.protocol;

import android.content.Context;

import com.welinkpaas.bridge.WLCGPluginInfo;

import plugin.update.UpdateResultCallback;

/** Checks whether an update of the game plugin is published. */
public interface UpdateCheckProtocol {
    void startUpdateCheck(Context context, WLCGPluginInfo pluginInfo, UpdateResultCallback callback);
}
