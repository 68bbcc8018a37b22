/*
 * Maps RiskManager's current decision to an IRiskControl: a reject, captcha or phone control, with
 * only the captcha control given the host fragment.
 */
package com.pridevel.risk.factory.risk;

import android.app.DialogFragment;

import com.pridevel.risk.RiskManager;
import com.pridevel.risk.bridge.IRiskControl;
import com.pridevel.risk.helper.MJRiskCallback;
import com.pridevel.unionsdk.utils.LogUtils;

public class RiskImplFactory {
    public static IRiskControl create(DialogFragment DialogFragment, MJRiskCallback.RiskCallback callback) {
        String decision = RiskManager.getInstance().getDecision();
        // A switch on a String throws NullPointerException when getDecision returns null, so only
        // a non-null decision reaches these cases.
        switch (decision) {
            case "DECISION_REJECT":
                return new RejectControl();
            case "DECISION_CAPTCHA":
                return new CaptchaControl(DialogFragment);
            case "DECISION_PHONE":
                return new PhoneControl();
            // Unknown decisions report onError and return null, so callers must check for null
            // before calling startRisk; with a null callback, nothing is logged.
            default:
                if (null != callback) {
                    LogUtils.log("can't handle decision");
                    callback.onError();
                }
                return null;
        }
    }
}
