/*
 * Click listener that passes a click to onNoDoubleClick, which subclasses override, only when more
 * than 600 ms have passed since the last click.
 */
package com.pridevel.unionsdk.utils.ui;

import android.view.View;

public class NoDoubleClickListener implements View.OnClickListener {
    final private int MIN_CLICK_DELAY_TIME = 600;
    //最后一次点击的时间
    private long lastClickTime = 0;

    public void onNoDoubleClick(View v) {

    }


    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
        }
        // This is updated even for dropped clicks, so taps that stay under 600 ms apart keep being
        // dropped.
        lastClickTime = currentTime;
    }
}
