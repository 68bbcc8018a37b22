/*
 * Ends the risk flow with a refusal: onReject receives RiskManager's message prefixed with code
 * 32000, for example "32000: " followed by that message; release has nothing to free.
 */
package com.pridevel.risk.factory.risk;

import android.app.Activity;

import com.pridevel.risk.RiskManager;
import com.pridevel.risk.bridge.IRiskControl;
import com.pridevel.risk.helper.MJRiskCallback;

public class RejectControl implements IRiskControl {
    @Override
    public void startRisk(Activity activity, MJRiskCallback.RiskCallback callback) {
        if (null != callback) {
            callback.onReject("32000: " + RiskManager.getInstance().getMsg());
        }
    }

    @Override
    public void release() {

    }
}
