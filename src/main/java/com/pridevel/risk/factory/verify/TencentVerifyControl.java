/*
 * Runs a standalone Tencent captcha in a CaptchaLayout overlay shown by the host DialogFragment,
 * which must implement OverlayInterface. The overlay's CaptchaCallback passes provider and result
 * straight to the caller, with no server check.
 */
package com.pridevel.risk.factory.verify;

import android.app.Activity;
import android.app.DialogFragment;

import com.pridevel.risk.bridge.IVerifyControl;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.helper.MJRiskCallback;
import com.pridevel.risk.widget.CaptchaLayout;
import com.pridevel.unionsdk.utils.LogUtils;

public class TencentVerifyControl implements IVerifyControl {
    /**
     * May be null; startVerification then fails at once instead of building the overlay.
     */
    private final DialogFragment hostFragment;

    public TencentVerifyControl(DialogFragment DialogFragment) {
        hostFragment = DialogFragment;
    }

    @Override
    public void startVerification(Activity activity, MJRiskCallback.VerifyCallback callback) {
        // Setup failures report provider "tencent" with an empty message; the log line is written
        // only when a callback exists.
        if (hostFragment == null) {
            if (null != callback) {
                callback.onFailure("tencent", "");
                LogUtils.log("hostFragment is null");
            }
            return;
        }


        if (!(hostFragment instanceof OverlayInterface)) {
            if (null != callback) {
                callback.onFailure("tencent", "");
                LogUtils.log("DialogFragment must implement OverlayInterface");
            }
            return;
        }

        OverlayInterface host = (OverlayInterface) hostFragment;

        // The false flag builds the overlay in non-risk mode, matching the CaptchaCallback
        // attached below rather than a RiskCallback.
        CaptchaLayout overlay = new CaptchaLayout(activity, false, host);

        overlay.setCaptchaCallback(new InnerCallback.CaptchaCallback() {
            @Override
            public void onSuccess(String provider, String result) {
                if (null != callback) {
                    callback.onSuccess(provider, result);
                }
            }

            @Override
            public void onFailure(String provider, String msg) {
                if (null != callback) {
                    callback.onFailure(provider, msg);
                }
            }
        });

        host.showRickOverlay(overlay);
    }

    @Override
    public void release() {
        // Only writes a log line; the overlay is not detached here.
        LogUtils.dev("tencent release");
    }
}
