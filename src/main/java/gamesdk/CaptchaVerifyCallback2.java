/*
 * Receives the outcome of a risk-check captcha and, on success, turns the provider's result into
 * an SMS verification-code request. Each outcome for a recognised provider is reported as an
 * "sdk_captcha_result" analytics event carrying elapsed time, this.scene, status 1 or 0 and the
 * provider name. On success a loading dialog is shown and handed, with this callback, to
 * SmsApiHelper.sendSmsCode, which takes the scene and sceneCode from session rather than
 * this.scene. If the SMS request cannot be built, session.callback receives code -10002.
 */
package gamesdk;

import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.risk.helper.MJRiskCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class CaptchaVerifyCallback2
implements MJRiskCallback.VerifyCallback {
    /**
     * Supplies the activity for dialogs, the scene and sceneCode for the SMS request, and the
     * callback that receives -10002 failures.
     */
    public final CaptchaCallback session;
    /**
     * Used only in the analytics events.
     */
    public final int scene;

    @Override
    public final void onFailure(String captchaProvider, String errorMsg) {
        DebugLog.log(captchaProvider + " onFailure");
        if (captchaProvider.equals("geetest")) {
            try {
                // Only a malformed errorMsg throws here; a missing "code" yields an empty string,
                // which goes to the tip-dialog branch.
                String error = new JSONObject(errorMsg).optString("code");
                DebugLog.log("geeTest onFailure error errorCode: " + error);
                // -14460: the captcha session was cancelled
                if (TextUtils.equals(error, "-14460")) {
                    DebugLog.log("\u9a8c\u8bc1\u4f1a\u8bdd\u5df2\u53d6\u6d88");
                    HashMap<String, Object> geeParams = new HashMap<String, Object>();
                    // Elapsed time since the time stored under analytics key 1, e.g. a key time of
                    // 1000 ms and a clock of 4500 ms gives 3500.
                    long time = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
                    geeParams.put("time", time);
                    geeParams.put("scene", this.scene);
                    geeParams.put("status", 0);
                    geeParams.put("captchaProvider", "geetest");
                    MJGSDKHelper.analytics("sdk_captcha_result", geeParams);
                } else {
                    // Any other error code shows a tip dialog and sends no analytics event.
                    TipDialogHelper.showTipDialog(session.activity, ResourceUtils2.getStringByName(session.activity, "pridevel_gamesdk_geetest_failed"), null);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        } else if (captchaProvider.equals("tencent")) {
            HashMap<String, Object> tencentParams = new HashMap<String, Object>();
            // For this provider every failure is reported, without reading an error code.
            AnalyticsHelper.putElapsedTime(1, System.currentTimeMillis(), tencentParams, "time");
            tencentParams.put("scene", this.scene);
            tencentParams.put("status", 0);
            tencentParams.put("captchaProvider", "tencent");
            MJGSDKHelper.analytics("sdk_captcha_result", tencentParams);
        }
    }

    @Override
    public final void onSuccess(String captchaProvider, String msg) {
        DebugLog.log(captchaProvider + " onSuccess");
        // Analytics is sent before msg is parsed, so a success is recorded even if the SMS step
        // then fails.
        if (captchaProvider.equals("tencent")) {
            HashMap<String, Object> tencentParams = new HashMap<String, Object>();
            long time = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, time, tencentParams, "time");
            tencentParams.put("scene", this.scene);
            tencentParams.put("status", 1);
            tencentParams.put("captchaProvider", "tencent");
            MJGSDKHelper.analytics("sdk_captcha_result", tencentParams);
            try {
                String ticket;
                // The constructor throws only on malformed msg; absent keys become empty strings
                // and are still sent.
                JSONObject jsonObject = new JSONObject(msg);
                ticket = jsonObject.optString("ticket");
                String randstr = jsonObject.optString("randstr");
                LoadingDialog2 loadingDialogHolder = new LoadingDialog2(session.activity);
                loadingDialogHolder.show();
                CaptchaCallback captchaCallback = session;
                // Arguments are positional: this provider fills the ticket and randstr slots and
                // leaves empty the four slots that the other provider fills.
                SmsApiHelper.sendSmsCode(captchaCallback.scene, captchaCallback.sceneCode, ticket, randstr, "", "", "", "", "tencent",
                        new DialogDismissingCallback(this, loadingDialogHolder));
            }
            catch (Exception e) {
                e.printStackTrace();
                // The message comes from substituting a fixed name into the "${interface}"
                // placeholder of a fixed template.
                session.callback.onFailure(-10002, "${interface}\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5".replace("${interface}", "\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801"));
            }
        } else if (captchaProvider.equals("geetest")) {
            HashMap<String, Object> geeParams = new HashMap<String, Object>();
            long time = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, time, geeParams, "time");
            geeParams.put("scene", this.scene);
            geeParams.put("status", 1);
            geeParams.put("captchaProvider", "geetest");
            MJGSDKHelper.analytics("sdk_captcha_result", geeParams);
            try {
                String lotNumber;
                String captchaOutput;
                String passToken;
                String captchaId;
                String genTime;
                JSONObject jsonObject = new JSONObject(msg);
                captchaId = jsonObject.optString("captcha_id");
                lotNumber = jsonObject.optString("lot_number");
                passToken = jsonObject.optString("pass_token");
                genTime = jsonObject.optString("gen_time");
                captchaOutput = jsonObject.optString("captcha_output");
                DebugLog.log("captcha_id: " + captchaId);
                LoadingDialog2 loadingDialog = new LoadingDialog2(session.activity);
                loadingDialog.show();
                CaptchaCallback captchaCallback = session;
                // Mirror of the call above: the two ticket slots stay empty and lot number,
                // captcha output, pass token and gen time fill the next four.
                SmsApiHelper.sendSmsCode(captchaCallback.scene, captchaCallback.sceneCode, "", "", lotNumber, captchaOutput, passToken, genTime, "geetest",
                        new DialogHttpCallback(this, loadingDialog));
            }
            catch (Exception e) {
                e.printStackTrace();
                session.callback.onFailure(-10002, "${interface}\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5".replace("${interface}", "\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801"));
            }
        } else {
            // An unrecognised provider on success fails at once with -10002, with no analytics
            // event or loading dialog.
            session.callback.onFailure(-10002, "${interface}\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5".replace("${interface}", "\u53d1\u9001\u77ed\u4fe1\u9a8c\u8bc1\u7801"));
        }
    }

    public CaptchaVerifyCallback2(CaptchaCallback session, int scene) {
        this.session = session;
        this.scene = scene;
    }
}
