/*
 * Shows tip dialogs on the main thread for posted messages, using the activity held in
 * TipDialogHelper.toastReference.
 */
package gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.Reference;

/**
 * 活动消息处理器
 */
public final class ActivityMessageHandler extends Handler {

    public ActivityMessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        String tip = (String) msg.obj;
        Reference<?> ref = TipDialogHelper.toastReference;
        // If the reference is missing or cleared, the message is dropped and no dialog appears.
        Activity activity = ref != null ? (Activity) ref.get() : null;
        if (activity == null) {
            return;
        }
        switch (msg.what) {
            // 普通提示
            case 0:
                ToastDialogFragment.newInstance(tip)
                        .show(activity, ToastDialogFragment.class.getSimpleName());
                break;

            // what 1 shows the minor tip and ignores the text in obj. Any other code does nothing.
            case 1:
                MinorTipFragment minorTipFragment = new MinorTipFragment();
                minorTipFragment.show(activity);
                break;

            default:
                break;
        }
    }
}
