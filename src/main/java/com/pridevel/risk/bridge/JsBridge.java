/*
 * Exposes two methods to WebView JavaScript. getConfig returns the captcha app id, taken from
 * RiskManager's stored decision when isRisk is true and from BaseInfo otherwise. captchaResult
 * forwards the page's result string to the Java callback.
 */
package com.pridevel.risk.bridge;

import android.webkit.JavascriptInterface;

import com.pridevel.risk.RiskManager;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.LogUtils;

public class JsBridge {

    private final JsCallback mCallback;

    private final boolean isRisk;

    public JsBridge(boolean isRisk, JsCallback callback) {

        mCallback = callback;

        this.isRisk = isRisk;
    }

    @JavascriptInterface
    public String getConfig(String configKey) {

        LogUtils.dev("getConfig: configKey = "+configKey);

        // Any other key returns an empty string, and a null key throws here.
        if (configKey.equals("captchaAppId")) {

            final String captchaAppId;

            if (isRisk) {

                captchaAppId = RiskManager.getInstance().getCaptchaId();

            } else {

                captchaAppId = BaseInfo.getCaptchaAppId();

            }

            LogUtils.dev("captchaAppId = " + captchaAppId);

            return captchaAppId;

        }

        return "";
    }

    @JavascriptInterface
    public void captchaResult(String result) {
        LogUtils.dev("captchaResult: " + result);
        // Every result is passed on with error code 0, so mCallback must be non-null.
        mCallback.onResult(0, result);
    }

    public interface JsCallback {

        void onResult(int errorCode, String result);
    }
}
