package gamesdk;

import android.app.Activity;

// TimerCallbackAdapter.java - 计时器回调适配器
public final class TimerCallbackAdapter implements CountdownListener2 {
    public final HeartbeatManager2 loginFlow;
    public final Activity activity;

    public TimerCallbackAdapter(HeartbeatManager2 loginFlow, Activity activity) {
        this.loginFlow = loginFlow;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    /**
     * Ticks are ignored. Only the end of the countdown matters; it shows the timeout dialog on the
     * stored activity.
     */
    @Override
    public void onFinished() {
        loginFlow.showTimeoutDialog(activity);
    }
}
