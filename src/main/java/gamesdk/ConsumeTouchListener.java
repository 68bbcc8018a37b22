/*
 * Touch listener that swallows every event, so the view's own touch handling never runs.
 */
package gamesdk;

import android.view.MotionEvent;
import android.view.View;

/**
 * 消耗触摸事件的监听器
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // 返回 true，表示已经消耗了该事件
        return true;
    }
}
