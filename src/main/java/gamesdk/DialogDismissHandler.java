package gamesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 延时关闭提示弹窗的 Handler
 */
public final class DialogDismissHandler extends Handler {
    public final Activity activity;
    public final Dialog dialog;

    public DialogDismissHandler(Activity activity, Dialog dialog) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The tip is closed only while its activity is alive and it is still showing.
        if (!activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
