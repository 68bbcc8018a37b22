/*
 * Callback pair for a countdown: a tick carrying the remaining milliseconds, and an end signal.
 */
package gamesdk;

/**
 * 倒计时监听器接口
 */
public interface CountdownListener2 {
    void onTick(long millisUntilFinished);

    void onFinished();
}
