/*
 * A countdown timer that ticks once per second and forwards each tick and the finish to an
 * optional listener; with no listener set, both callbacks do nothing.
 */
package gamesdk;

import android.os.CountDownTimer;

/**
 * 验证码的倒计时计时器。
 */
public final class SmsCountdownTimer extends CountDownTimer {
    public CountdownListener2 listener;
    // 整个倒计时持续时间，间隔时间
    public SmsCountdownTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }
    @Override
    public void onFinish() {
        // The field is read into a local once, so the null check and the call use the same
        // listener.
        CountdownListener2 listener = this.listener;
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        CountdownListener2 listener = this.listener;
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }
}
