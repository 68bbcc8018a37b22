/*
 * Touch listener that consumes every touch event on its view, stopping any further handling.
 */
package gamesdk;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener2 implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
