/*
 * Runnable that starts an Alipay payment for payInfo and hands the result map to the
 * WxPayManager's handler as a message with what 1.
 */
package gamesdk;

import android.app.Activity;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class PayRunnable implements Runnable {
    public final WxPayManager handler;
    public final WeakReference activityRef;
    public final String payInfo;

    public PayRunnable(WxPayManager handler, WeakReference activityRef, String payInfo) {
        this.handler = handler;
        this.activityRef = activityRef;
        this.payInfo = payInfo;
    }

    @Override
    public final void run() {
        Activity activity = (Activity) activityRef.get();
        // The activity is held weakly, so it may be gone by now. If it is gone, finishing or
        // destroyed, no payment starts and no message is sent.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // 调用支付接口，获取支付相关结果
            PayTask alipay = new PayTask(activity);
            Map<String, String> result = alipay.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = 1;
            // The handler reads the result map from obj when what is 1.
            msg.obj = result;
            handler.handler.sendMessage(msg);
        }
    }
}
