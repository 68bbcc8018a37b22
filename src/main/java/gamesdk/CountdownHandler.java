/*
 * Restarts the reset-password countdown whenever a message arrives. Any timer already held in the
 * layout's resetCallback is cancelled, then a new SmsCountdownTimer built with 60000 and wired to
 * a ResetPwdCountdownListener replaces it and is started.
 */
package gamesdk;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class CountdownHandler extends Handler {
    public final ResetPwdLayout layout;

    public CountdownHandler(ResetPwdLayout resetPwdLayout, Looper looper) {
        super(looper);
        this.layout = resetPwdLayout;
    }

    @Override
    public final void handleMessage(Message message) {
        CountDownTimer countDownTimer = this.layout.resetCallback;
        // Cancelling first keeps two timers from ticking into the same layout; the field is null
        // before the first message.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ResetPwdLayout resetPwdLayout = this.layout;
        SmsCountdownTimer smsCountdownTimer = new SmsCountdownTimer(60000L);
        smsCountdownTimer.listener = new ResetPwdCountdownListener(this);
        resetPwdLayout.resetCallback = smsCountdownTimer;
        this.layout.resetCallback.start();
    }
}
