/*
 * Picks a verification control by provider name: "tencent" gets the host fragment, "geetest" needs
 * none, and other names give null.
 */
package com.pridevel.risk.factory.verify;

import android.app.DialogFragment;

import com.pridevel.risk.bridge.IVerifyControl;

public class VerifyImplFactory {
    public static IVerifyControl create(String provider, DialogFragment DialogFragment) {

        // Matching is case-sensitive, and a null provider throws NullPointerException from the
        // String switch.
        switch (provider) {
            case "tencent":
                return new TencentVerifyControl(DialogFragment);
            case "geetest":
                return new GeetestVerifyControl();
            default:
                return null;
        }
    }
}
