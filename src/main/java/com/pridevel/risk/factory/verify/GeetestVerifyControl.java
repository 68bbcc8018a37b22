/*
 * Runs a standalone GeeTest captcha: a CaptchaCallback registered on the GeeTestManager singleton
 * passes the provider name and raw result straight to the caller's VerifyCallback, and the dialog
 * is then opened in non-risk mode (false). Unlike CaptchaControl, it makes no server check and
 * logs no analytics. release destroys GeeTestManager state.
 */
package com.pridevel.risk.factory.verify;

import android.app.Activity;

import com.pridevel.risk.GeeTestManager;
import com.pridevel.risk.bridge.IVerifyControl;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.helper.MJRiskCallback;

public class GeetestVerifyControl implements IVerifyControl {
    @Override
    public void startVerification(Activity activity, MJRiskCallback.VerifyCallback callback) {

        // This must be registered before showCaptcha, because the dialog reports only through the
        // singleton's current callback.
        GeeTestManager.getInstance().setCaptchaCallback(new InnerCallback.CaptchaCallback() {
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

        GeeTestManager.getInstance().showCaptcha(activity, false);
    }

    @Override
    public void release() {
        GeeTestManager.getInstance().onDestroy();
    }
}
