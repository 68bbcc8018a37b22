/*
 * On any message, cancels the account-deletion layout's current countdown if one exists and
 * replaces it with a new 60-second timer that ticks once per second, wired to a CountdownListener
 * holding this handler, then starts it; messages are handled on the looper passed in.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

/**
 * 收到消息时重新开始验证码倒计时。
 */
public final class CountdownHandler3 extends Handler {
    public final DeleteVerifyLayout layout;
    public CountdownHandler3(DeleteVerifyLayout layout, Looper mainLooper) {
        super(mainLooper);
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cancelling first keeps the old timer from running alongside the new one.
        if (layout.loadingHelper != null) {
            layout.loadingHelper.cancel();
        }
        SmsCountdownTimer timer = new SmsCountdownTimer(60000);
        timer.listener = new CountdownListener(this);
        layout.loadingHelper = timer;
        layout.loadingHelper.start();
    }
}
