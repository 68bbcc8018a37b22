/*
 * Base click listener that calls onThrottledClick only when more than 600 ms of wall-clock time
 * have passed since the previous click.
 */
package gamesdk;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    public long lastClickTime = 0L;

    @Override
    public final void onClick(View view) {
        long now = System.currentTimeMillis();
        if (now - this.lastClickTime > 600) {
            onThrottledClick();
        }
        // The time is updated even for ignored clicks, so steady fast tapping keeps being ignored.
        this.lastClickTime = now;
    }

    public abstract void onThrottledClick();
}
