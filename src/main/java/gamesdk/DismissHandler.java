/*
 * Dismisses a ToastDialogFragment when a message with what 1 arrives on the given looper, so a
 * dismissal can be posted or delayed.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 收到消息后关闭弹窗的 Handler
 */
public final class DismissHandler extends Handler {
    public DismissHandler(ToastDialogFragment dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    public final ToastDialogFragment dialog;

    @Override
    public final void handleMessage(Message msg) {
        // Other message codes are ignored. dismissAllowingStateLoss avoids an exception if the
        // fragment's state was already saved.
        if (msg.what == 1) {
            dialog.dismissAllowingStateLoss();
        }
    }
}
