/*
 * Handler on the given looper that reacts to any message by cancelling the device-verify layout's
 * running countdown and starting a fresh 60-second one. ResendCountdownCallback shows its ticks
 * and finish.
 */
package gamesdk;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

public final class CountdownHandler2 extends Handler {

    public CountdownHandler2(final DeviceVerifyLayout layout, final Looper looper) {
        super(looper);
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        // Cancelling first means repeated messages never leave two timers updating the same label.
        CountDownTimer previousTimer = this.layout.loadingHelper;
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        // Restart the 60 second resend countdown
        SmsCountdownTimer countdownTimer = new SmsCountdownTimer(60000L);
        countdownTimer.listener = new ResendCountdownCallback(this);
        this.layout.loadingHelper = countdownTimer;
        this.layout.loadingHelper.start();
    }

    public final DeviceVerifyLayout layout;
}
