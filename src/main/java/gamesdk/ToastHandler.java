/*
 * Runs toast and welcome-popup requests on the main looper, using the activity taken from
 * TipDialogHelper's reference. Message what 0 shows msg.obj as a toast with duration arg2, and
 * what 1 shows the welcome popup. Other values do nothing.
 */
package gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 在主线程显示Toast与欢迎弹窗的Handler
 */
public final class ToastHandler extends Handler {
    public ToastHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        String text = (String) msg.obj;
        Activity activity = null;
        if (TipDialogHelper.toastReference != null) {
            activity = (Activity) TipDialogHelper.toastReference.get();
        }
        switch (msg.what) {
            case 0:
                // The previous toast is cancelled before a new one is made, so toasts do not pile
                // up. If the activity is gone, the old toast is still cancelled but no new one is
                // shown.
                if (TipDialogHelper.toast != null) {
                    TipDialogHelper.toast.cancel();
                }

                if (activity != null) {
                    TipDialogHelper.toast = Toast.makeText(activity.getApplicationContext(), text, msg.arg2);
                    TipDialogHelper.toast.show();
                }
                break;

            case 1:
                if (activity != null) {
                    WelcomePopup walcomePopup = new WelcomePopup();
                    walcomePopup.show(activity);
                }
                break;
        }
    }
}
