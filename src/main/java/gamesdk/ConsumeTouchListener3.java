/*
 * Touch listener that returns true for every event, so the view it is set on consumes every touch
 * it receives.
 */
package gamesdk;

import android.view.MotionEvent;
import android.view.View;

// ConsumeTouchListener3.java - 消费触摸监听器3
public final class ConsumeTouchListener3 implements View.OnTouchListener {
    public ConsumeTouchListener3() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
