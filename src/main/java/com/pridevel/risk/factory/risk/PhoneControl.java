/*
 * Turns the risk step into an SMS check: startRisk passes the phone number held by RiskManager to
 * onSmsCheck, shows no UI, and release has nothing to free.
 */
package com.pridevel.risk.factory.risk;

import android.app.Activity;

import com.pridevel.risk.RiskManager;
import com.pridevel.risk.bridge.IRiskControl;
import com.pridevel.risk.helper.MJRiskCallback;

public class PhoneControl implements IRiskControl {
    @Override
    public void startRisk(Activity activity, MJRiskCallback.RiskCallback callback) {
        if (null != callback) {
            callback.onSmsCheck(RiskManager.getInstance().getPhone());
        }
    }

    @Override
    public void release() {

    }
}
