/*
 * A chain step that records itself as the holder's current helper, sends message what=1 with empty
 * text to the shared toast handler, and then passes the holder on at once.
 */
package gamesdk;

import android.os.Handler;

public final class MessageChainNode extends ChainHandler {
    @Override
    public final void handle(ActivityHolder activityHolder) {
        activityHolder.helper = this;
        DebugLog.log("ChainManager: " + MessageChainNode.class.getSimpleName());
        Handler handler = TipDialogHelper.toastHandler;
        handler.sendMessage(handler.obtainMessage(1, 0, 0, ""));
        passToNext(activityHolder);
    }
}
