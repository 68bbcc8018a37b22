/*
 * Dismisses the owning welcome popup, passing true, when a message with what equal to 1 arrives;
 * every other message is ignored.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class RefreshHandler extends Handler {
    public final WelcomePopup owner;

    public RefreshHandler(WelcomePopup welcomePopup, Looper looper) {
        super(looper);
        this.owner = welcomePopup;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 1) {
            this.owner.dismiss(true);
        }
    }
}
