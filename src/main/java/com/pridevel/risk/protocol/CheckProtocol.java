/*
 * Builds the JSON bodies for the decision-check path and posts them through RiskHttpUtils, with
 * one method for each kind of proof: a tencent captcha ticket, a geetest captcha result, or a
 * phone number with its SMS code. Each method puts the first environment URL from SPUtils in front
 * of the path and wraps its fields in a captchaInfo or phoneInfo object. It then passes the HTTP
 * result unchanged to the given CheckListener, on the main thread where RiskHttpUtils delivers it.
 */
package com.pridevel.risk.protocol;

import android.app.Activity;

import com.pridevel.risk.RiskManager;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.http.RiskHttpUtils;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.SPUtils;

import org.json.JSONObject;

public class CheckProtocol {

    /**
     * Appended to SPUtils.getEnvUrlList(activity).get(0), so each method needs that list to hold
     * at least one entry.
     */
    private static final String CHECK_URL = "/rc/web/decision/check";

    //腾讯验证码验证调用
    public static void checkTencent(Activity activity, String ticket, String randstr, final InnerCallback.CheckListener checkListener) {
        String url = SPUtils.getEnvUrlList(activity).get(0) + CHECK_URL;
        LogUtils.dev("check url = " + url);
        try {
            // Body shape: {"captchaInfo":{"provider":"tencent","ticket":...,"randstr":...}}.
            JSONObject checkBody = new JSONObject();
            JSONObject captchaInfo = new JSONObject();
            captchaInfo.put("provider", "tencent");
            captchaInfo.put("ticket", ticket);
            captchaInfo.put("randstr", randstr);
            checkBody.put("captchaInfo", captchaInfo);
            LogUtils.dev("check body = " + checkBody.toString());
            RiskHttpUtils.getInstance().post(url, checkBody.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // checkListener must not be null. It receives the raw response object
                    // unparsed, and SDKImpl-style callers parse code and msg from it.
                    checkListener.onSuccess(obj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.dev("check Tencent failed, code = " + code + ", msg = " + msg);
                    checkListener.onFailed(code, msg);
                }
            });

        } catch (Exception e) {
            // An exception caught here means post was never reached, so the listener is never
            // called for this attempt.
            e.printStackTrace();
        }
    }

    //极验验证码验证调用
    public static void checkGeeTest(Activity activity, String lotNumber, String captchaOutput, String passToken, String genTime, final InnerCallback.CheckListener checkListener) {
        String url = SPUtils.getEnvUrlList(activity).get(0) + CHECK_URL;
        LogUtils.dev("check url = " + url);
        try {
            // Body shape:
            // {"captchaInfo":{"provider":"geetest","lotNumber","captchaOutput","passToken","genTime"}}.
            // A null argument leaves its key out, because JSONObject.put removes the mapping for a
            // null value.
            JSONObject checkBody = new JSONObject();
            JSONObject captchaInfo = new JSONObject();
            captchaInfo.put("provider", "geetest");
            captchaInfo.put("lotNumber", lotNumber);
            captchaInfo.put("captchaOutput", captchaOutput);
            captchaInfo.put("passToken", passToken);
            captchaInfo.put("genTime", genTime);
            checkBody.put("captchaInfo", captchaInfo);
            LogUtils.dev("check body = " + checkBody.toString());
            RiskHttpUtils.getInstance().post(url, checkBody.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    checkListener.onSuccess(obj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The code is the HTTP status, or -10001 when no status was received.
                    LogUtils.dev("check GeeTest failed, code = " + code + ", msg = " + msg);
                    checkListener.onFailed(code, msg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //短信验证调用
    public static void checkPhone(final Activity activity, String phone, String code, final InnerCallback.CheckListener checkListener) {
        String url = SPUtils.getEnvUrlList(activity).get(0) + CHECK_URL;
        LogUtils.dev("check url = " + url);
        try {
            JSONObject checkBody = new JSONObject();
            JSONObject phoneInfo = new JSONObject();
            phoneInfo.put("phone", phone);
            phoneInfo.put("code", code);
            // Read from RiskManager at call time, so the check is tied to the uid it currently
            // holds.
            phoneInfo.put("uid", RiskManager.getInstance().getUid());
            // Body shape: {"phoneInfo":{"phone":...,"code":...,"uid":...}}.
            checkBody.put("phoneInfo", phoneInfo);
            LogUtils.dev("check body = " + checkBody.toString());
            RiskHttpUtils.getInstance().post(url, checkBody.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    checkListener.onSuccess(obj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.dev("check Phone failed, code = " + code + ", msg = " + msg);
                    checkListener.onFailed(code, msg);
                }
            });

        } catch (Exception e) {
            // Reached only when building the body fails. No request is sent and checkListener gets
            // no call.
            e.printStackTrace();
        }
    }
}
