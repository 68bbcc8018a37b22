/*
 * Handles the response to an SMS-code send request, and both outcomes first close the loading
 * dialog. When the returned bean's state is true, a captcha step follows. The caller's scene
 * number is mapped to an analytics scene, and a captcha-invoke event is logged with the provider.
 * The risk helper then starts verification, handing control to CaptchaVerifyCallback2 with the
 * mapped scene. A false state ends the flow here with the listener's onSuccess.
 */
package gamesdk;

import android.app.Activity;
import android.app.DialogFragment;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.SMSBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.risk.helper.MJRiskHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信验证码发送验证码接口
 */
public final class CaptchaCallback implements HttpCallback {
    public final int scene;
    public final Activity activity;
    public final DialogFragment fragment;
    public final String sceneCode;
    public final HttpCallbackListener callback;
    public final LoadingDialog2 dialog;

    public CaptchaCallback(LoadingDialog2 dialog, int sceneType, Activity activity, BaseDialogFragment fragment, String sceneCode, HttpCallbackListener callback) {
        this.dialog = dialog;
        this.scene = sceneType;
        this.activity = activity;
        this.fragment = fragment;
        this.sceneCode = sceneCode;
        this.callback = callback;
    }

    @Override
    public final void onFailure(int code, String message) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.callback.onFailure(code, message);
    }

    @Override
    public final void onSuccess(Object result) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        SMSBean bean = (SMSBean) result;
        if (bean.isState()) {
            // Scene 2 maps to 1, 3 to 2, 5 to 4 and 6 to 6, and any other scene stays 0; for
            // example, a caller scene of 3 is reported as 2.
            int sceneType = 0;
            if (this.scene == 2) {
                sceneType = 1;
            } else if (this.scene == 3) {
                sceneType = 2;
            } else if (this.scene == 5) {
                sceneType = 4;
            } else if (this.scene == 6) {
                sceneType = 6;
            }
            String captchaProvider = bean.getCaptchaProvider();
            Map<String, Object> params = new HashMap<>();
            // 触发耗时
            params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
            params.put("scene", sceneType);
            // 验证码供应商
            params.put("captchaProvider", captchaProvider);
            MJGSDKHelper.analytics("sdk_captcha_invoke", params);
            MJRiskHelper.startVerify(this.activity, captchaProvider,
                    this.fragment, new CaptchaVerifyCallback2(this, sceneType));
        } else {
            this.callback.onSuccess();
        }
    }
}
