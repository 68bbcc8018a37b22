/*
 * Starts a fresh 60-second SMS countdown on the SMS login layout for each message delivered. The
 * layout's running timer is cancelled first so only one countdown ticks.
 */
package gamesdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SmsCountdownHandler2 extends Handler {
    public final SMSLoginLayout layout;

    public SmsCountdownHandler2(SMSLoginLayout sMSLoginLayout, Looper looper) {
        super(looper);
        this.layout = sMSLoginLayout;
    }

    @Override
    public final void handleMessage(Message message) {
        if (this.layout.countdownTimer != null) {
            this.layout.countdownTimer.cancel();
        }
        // 60000 ms is 60 seconds; the listener is given this handler, not the layout.
        SmsCountdownTimer timer = new SmsCountdownTimer(60000L);
        timer.listener = new SmsLoginCountdownListener(this);
        this.layout.countdownTimer = timer;
        this.layout.countdownTimer.start();
    }
}
