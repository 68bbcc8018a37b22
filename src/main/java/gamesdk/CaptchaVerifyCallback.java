/*
 * Receives the captcha verifier's result for the real-name step and routes it by channel string.
 * On success for "tencent" or "geetest" it logs sdk_captcha_result with status 1 and reads that
 * provider's fields from the JSON result. It then shows a loading dialog and calls
 * RealNameSubmitter.submitRealName with the owner's username and captcha provider, passing the
 * dialog to a result callback. Failures are logged with status 0 or shown as a tip dialog. Every
 * timing is measured from MJAnalytics key time 1.
 */
package gamesdk;

import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.risk.helper.MJRiskCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class CaptchaVerifyCallback implements MJRiskCallback.VerifyCallback {

    public final RealNameCaptchaCallback owner;

    public CaptchaVerifyCallback(RealNameCaptchaCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String channel, String result) {
        DebugLog.log(channel + " onSuccess");
        // equals is called on channel itself, so a null channel throws here instead of reaching
        // the fallback branch.
        if (channel.equals("tencent")) {
            final long stageDuration = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", stageDuration);
            params.put("scene", 3);
            params.put("status", 1);
            params.put("captchaProvider", "tencent");
            MJGSDKHelper.analytics("sdk_captcha_result", params);
            try {
                JSONObject jo = new JSONObject(result);
                String ticket = jo.optString("ticket");
                String randstr = jo.optString("randstr");
                LoadingDialog2 dlg = new LoadingDialog2(owner.activity);
                dlg.show();
                // The "tencent" submission fills only the ticket and randstr slots and leaves
                // empty the four slots the geetest branch uses; the outcome goes to
                // RegisterCallback together with the dialog.
                RealNameSubmitter.submitRealName(0, owner.username, owner.captchaProvider, ticket, randstr, "",
                        "", "", "", "tencent", new RegisterCallback(this, dlg));
            } catch (Exception e) {
                e.printStackTrace();
                owner.callback.logMessage(-10002, "${interface}失败，请稍后重试".replace("${interface}", "实名认证"));
            }
        } else if (channel.equals("geetest")) {
            final long stageDuration = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", stageDuration);
            params.put("scene", 3);
            params.put("status", 1);
            params.put("captchaProvider", "geetest");
            MJGSDKHelper.analytics("sdk_captcha_result", params);
            try {
                JSONObject json = new JSONObject(result);
                String captchaId = json.optString("captcha_id");
                String lotNumber = json.optString("lot_number");
                String passToken = json.optString("pass_token");
                String genTime = json.optString("gen_time");
                String captchaOutput = json.optString("captcha_output");
                DebugLog.log("captcha_id: " + captchaId);
                LoadingDialog2 loadingDialog = new LoadingDialog2(owner.activity);
                loadingDialog.show();
                // The "geetest" submission leaves ticket and randstr empty and passes lot number,
                // captcha output, pass token and generation time; captcha_id is only logged, not
                // sent.
                RealNameSubmitter.submitRealName(0, owner.username, owner.captchaProvider, "", "", lotNumber, captchaOutput,
                        passToken, genTime, "geetest", new DialogDismissCallback(this, loadingDialog));
            } catch (Exception e) {
                e.printStackTrace();
                owner.callback.logMessage(-10002, "${interface}失败，请稍后重试".replace("${interface}", "实名认证"));
            }
        } else {
            // Any other channel is reported as an interface failure with code -10002 and nothing
            // is submitted.
            owner.callback.logMessage(-10002, "${interface}失败，请稍后重试".replace("${interface}", "实名认证"));
        }
    }

    @Override
    public void onFailure(String channel, String result) {
        DebugLog.log(channel + " onFailure");
        if (channel.equals("geetest")) {
            try {
                String code = new JSONObject(result).optString("code");
                DebugLog.log("geeTest onFailure error errorCode: " + code);
                // The code is compared as a string; a result without a code yields an empty string
                // from optString and so falls through to the tip dialog.
                if (TextUtils.equals(code, "-14460")) {
                    DebugLog.log("验证会话已取消");
                    final long stageDuration = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("time", stageDuration);
                    params.put("scene", 3);
                    params.put("status", 0);
                    params.put("captchaProvider", "geetest");
                    MJGSDKHelper.analytics("sdk_captcha_result", params);
                } else {
                    TipDialogHelper.showTipDialog(owner.activity,
                            ResourceUtils2.getStringByName(owner.activity, "pridevel_gamesdk_geetest_failed"), null);
                }
            } catch (Exception e) {
                // A failure result that does not parse as JSON is only printed: no tip is shown
                // and no event is logged.
                e.printStackTrace();
            }
        } else if (channel.equals("tencent")) {
            final long stageDuration = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
            HashMap<String, Object> params = new HashMap<>();
            params.put("time", stageDuration);
            params.put("scene", 3);
            params.put("status", 0);
            params.put("captchaProvider", "tencent");
            MJGSDKHelper.analytics("sdk_captcha_result", params);
        }
    }
}
