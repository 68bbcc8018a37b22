/*
 * Returns true for every touch, so the view it is set on consumes all events.
 */
package gamesdk;

import android.view.MotionEvent;
import android.view.View;

/**
 *  触摸拦截
 */
 public final class TouchBlockListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 拦截触摸事件，防止穿透
        return true;
    }
}
