/*
 * Shows a risk view as an overlay and returns from it.
 */
package com.pridevel.risk.bridge;

import android.view.View;

public interface OverlayInterface {

    void showRickOverlay(View view);

    void backFromRiskOverlay();
}
