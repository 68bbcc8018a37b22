/*
 * Adapts Android's CountDownTimer to a settable callback: onTick and onFinish are passed to
 * CountDownCallback when one is set and dropped otherwise. setCountDownCallback returns this, so
 * it can be chained between the constructor and start().
 */
package com.pridevel.unionsdk.utils.heartbeat;

import android.os.CountDownTimer;

public class CountDown extends CountDownTimer {

    private CountDownCallback countDownCallback;

    /**
     * @param millisInFuture    倒计时时长
     * @param countDownInterval 倒计时间隔
     */
    public CountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CountDown setCountDownCallback(CountDownCallback countDownCallback) {
        this.countDownCallback = countDownCallback;
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (countDownCallback != null) {
            countDownCallback.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (countDownCallback != null) {
            countDownCallback.onFinish();
        }
    }

    public interface CountDownCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
