/*
 * Base click listener that forwards a click to onNoDoubleClick only when more than 600 ms of
 * wall-clock time has passed since the previous click on this instance.
 */
package com.pridevel.unionsdk.agreement.callback;

import android.view.View;

public class NoDoubleClickListener implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 600;
    private long lastClickTime = 0;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastClickTime > 600) {
            onNoDoubleClick(view);
        }
        // Updated even for ignored clicks, so a steady run of clicks under 600 ms apart keeps
        // being ignored.
        this.lastClickTime = currentTime;
    }

    public void onNoDoubleClick(View view) {
    }
}
