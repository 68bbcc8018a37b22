/*
 * Touch listener that consumes every touch event by returning true.
 */
package gamesdk;

import android.view.MotionEvent;
import android.view.View;

public final class TouchBlocker2 implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
