/*
 * Handles the response of a real-name request, and both paths dismiss the loading dialog first.
 * Failure forwards the code and message to the result handler's logMessage. On success, a true
 * state means a captcha is needed: the provider from the response is logged with scene 3, and
 * verification starts with a CaptchaVerifyCallback built around this object. Otherwise the bean
 * goes to handleRealNameResult.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.RealNameBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;

public final class RealNameCaptchaCallback implements HttpCallback {
    public final LoadingDialog2 loadingDialog;
    public final Activity activity;
    public final OverlayDialogFragment verifyCallback;
    public final String username;
    /**
     * The captcha started in onSuccess uses the response's provider, not this field.
     */
    public final String captchaProvider;
    public final RealNameResultHandler callback;

    public RealNameCaptchaCallback(LoadingDialog2 loadingDialog, Activity activity, OverlayDialogFragment callback, String username, String captchaProvider, RealNameResultHandler callback2) {
        this.loadingDialog = loadingDialog;
        this.activity = activity;
        this.verifyCallback = callback;
        this.username = username;
        this.captchaProvider = captchaProvider;
        this.callback = callback2;
    }

    @Override
    public final void onFailure(int i, String str) {
        if (this.loadingDialog.isShowing()) this.loadingDialog.dismiss();
        this.callback.logMessage(i, str);
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.loadingDialog.isShowing()) this.loadingDialog.dismiss();
        RealNameBean realNameBean = (RealNameBean) obj;
        // Returning after startVerify keeps handleRealNameResult from running for a state that
        // needs a captcha.
        if (realNameBean.isState()) {
            String captchaProvider = realNameBean.getCaptchaProvider();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            hashMap.put("scene", 3);
            hashMap.put("captchaProvider", captchaProvider);
            MJGSDKHelper.analytics("sdk_captcha_invoke", hashMap);
            MJRiskHelper.startVerify(this.activity, captchaProvider, this.verifyCallback, new CaptchaVerifyCallback(this));
            return;
        }
        this.callback.handleRealNameResult(obj);
    }
}
