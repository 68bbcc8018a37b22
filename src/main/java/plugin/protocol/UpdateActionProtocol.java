package plugin.protocol;

import android.content.Context;

import com.welinkpaas.gamesdk.entity.PluginUpdateAction;

/** Builds the update action that describes this device and app in update reports. */
public interface UpdateActionProtocol {
    PluginUpdateAction buildUpdateAction(Context appContext);
}
