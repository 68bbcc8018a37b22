/*
 * Restarts the SMS verification countdown on any message. It cancels the layout's running timer,
 * if there is one, then installs and starts a new 60-second SmsCountdownTimer. The new timer's
 * listener is a SmsVerifyCountdownListener tied to this handler.
 */
package gamesdk;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

public final class SmsCountdownHandler extends Handler {

    public final SMSVerifyLayout layout;

    public SmsCountdownHandler(SMSVerifyLayout layout, Looper looper) {
        super(looper);
        this.layout = layout;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cancelling first keeps two timers from running on the same layout.
        CountDownTimer stopCountdown = layout.verifyState;
        if (stopCountdown != null) {
            stopCountdown.cancel();
        }
        // 重新开始 60 秒倒计时
        SmsCountdownTimer timer = new SmsCountdownTimer(60000L);
        timer.listener = new SmsVerifyCountdownListener(this);
        layout.verifyState = timer;
        layout.verifyState.start();
    }
}
