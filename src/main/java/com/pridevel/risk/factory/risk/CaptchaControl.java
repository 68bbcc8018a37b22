/*
 * Runs the captcha step of a risk decision: it reads the captcha provider from RiskManager, logs
 * an invoke event, then shows either the GeeTest dialog or a Tencent overlay hosted by the given
 * DialogFragment. Each provider reports through an InnerCallback.RiskCallback; on a pass, the
 * returned JSON is unpacked and sent to the server through CheckProtocol, with a loading indicator
 * shown until the reply. A server code of 0 becomes onVerifySuccess, and every other outcome
 * (non-zero code, parse error, network failure, provider failure, cancel) becomes onVerifyFailed.
 * Setup problems become onError. release tears down GeeTestManager state once the flow is over.
 */
package com.pridevel.risk.factory.risk;

import android.app.Activity;
import android.app.DialogFragment;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.risk.GeeTestManager;
import com.pridevel.risk.RiskManager;
import com.pridevel.risk.bridge.IRiskControl;
import com.pridevel.risk.bridge.OverlayInterface;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.helper.MJRiskCallback;
import com.pridevel.risk.protocol.CheckProtocol;
import com.pridevel.risk.widget.CaptchaLayout;
import com.pridevel.unionsdk.utils.LoadingUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CaptchaControl implements IRiskControl {

    /**
     * Used only on the Tencent path, where it must be non-null and also implement OverlayInterface
     * or startRisk ends with onError; the GeeTest path never reads it, so null is acceptable
     * there.
     */
    private final DialogFragment hostFragment;

    public CaptchaControl(DialogFragment DialogFragment) {
        hostFragment = DialogFragment;
    }

    @Override
    public void startRisk(Activity activity, MJRiskCallback.RiskCallback callback) {
        // The provider is read from the RiskManager singleton at each call, so it reflects
        // whatever decision data RiskManager holds at that moment.
        String captchaProvider = RiskManager.getInstance().getProvider();

        // TextUtils.isEmpty covers both null and "", and returning here means no invoke event is
        // logged for a missing provider.
        if (TextUtils.isEmpty(captchaProvider)) {
            LogUtils.log("provider is empty");
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // Every event in this class sends "time" as the milliseconds elapsed since MJAnalytics key
        // time 1, plus the fixed scene 5, so invoke and result events can be lined up.
        params.put("time", (System.currentTimeMillis()-MJAnalytics.getKeyTime(1)));
        params.put("scene", 5);
        params.put("captchaProvider", captchaProvider);

        MJAnalytics.analytics("sdk_captcha_invoke", params);

        // The comparison is case-sensitive: only the exact strings "geetest" and "tencent" are
        // handled, and anything else reaches the unsupported branch and onError.
        if (captchaProvider.equals("geetest")) {
            // The callback goes on the GeeTestManager singleton and must be set before the
            // showCaptcha call below, so the dialog's outcome has a receiver.
            GeeTestManager.getInstance().setRiskCallback(new InnerCallback.RiskCallback() {
                @Override
                public void onSuccess(String result) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", (System.currentTimeMillis()-MJAnalytics.getKeyTime(1)));
                    params.put("scene", 5);
                    // Status 1 marks a passed captcha; onCancel logs status 0, and onFailure logs
                    // no result event at all.
                    params.put("status", 1);
                    params.put("captchaProvider", "geetest");

                    MJAnalytics.analytics("sdk_captcha_result", params);

                    try {
                        // optString returns "" for a missing key, so a result lacking some fields
                        // is still sent for checking; only text that is not valid JSON reaches the
                        // catch below.
                        JSONObject jsonObject = new JSONObject(result);
                        String captcha_id = jsonObject.optString("captcha_id");
                        String lot_number = jsonObject.optString("lot_number");
                        String pass_token = jsonObject.optString("pass_token");
                        String gen_time = jsonObject.optString("gen_time");
                        String captcha_output = jsonObject.optString("captcha_output");

                        // The indicator stays up during the server check, and both listener
                        // methods hide it first, whatever the outcome.
                        LoadingUtils.show(activity);

                        CheckProtocol.checkGeeTest(activity, lot_number, captcha_output, pass_token, gen_time, new InnerCallback.CheckListener() {

                            @Override
                            public void onSuccess(Object object) {
                                LoadingUtils.hide();

                                try {
                                    // String.valueOf turns a null reply into the text "null",
                                    // which fails JSON parsing and lands in the catch as a failed
                                    // verification.
                                    String result = String.valueOf(object);
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");

                                    LogUtils.dev("checkGeeTest result, code = " + code + ", msg = " + msg);

                                    // Example: a reply of {"code":0} gives onVerifySuccess, while
                                    // {"code":1001,"msg":"x"} shows the toast "1001: x" and gives
                                    // onVerifyFailed.
                                    if (code == 0) {
                                        if (null != callback) {
                                            callback.onVerifySuccess();
                                        }
                                    } else {

                                        ToastUtils.globalToast(activity, code + ": " + msg);

                                        if (null != callback) {
                                            callback.onVerifyFailed();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (null != callback) {
                                        callback.onVerifyFailed();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                LoadingUtils.hide();

                                // On a transport failure, the code and msg passed in are ignored,
                                // and a fixed -10001 network-error text is shown instead.
                                ToastUtils.globalToast(activity, "-10001: 网络错误，请检查网络设置");

                                if (null != callback) {
                                    callback.onVerifyFailed();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // Catches bad JSON from the provider and anything thrown synchronously by
                        // LoadingUtils.show or checkGeeTest; if checkGeeTest threw, the loading
                        // indicator is never hidden.
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onVerifyFailed();
                        }
                    }
                }

                @Override
                public void onFailure(int code) {
                    if (null != callback) {
                        callback.onVerifyFailed();
                    }
                }

                @Override
                public void onCancel() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", (System.currentTimeMillis()-MJAnalytics.getKeyTime(1)));
                    params.put("scene", 5);
                    params.put("status", 0);
                    params.put("captchaProvider", "geetest");

                    MJAnalytics.analytics("sdk_captcha_result", params);

                    if (null != callback) {
                        callback.onVerifyFailed();
                    }
                }
            });

            // Passes true, matching the true given to CaptchaLayout on the Tencent path; the
            // verify controls pass false to both.
            GeeTestManager.getInstance().showCaptcha(activity, true);

        } else if (captchaProvider.equals("tencent")) {

            // Checked before the cast so a missing host gives onError instead of an exception.
            if (hostFragment == null) {
                LogUtils.log("hostFragment is null");
                if (callback != null)
                    callback.onError();
                return;
            }

            if (!(hostFragment instanceof OverlayInterface)) {
                LogUtils.log("DialogFragment must implement OverlayInterface");
                if (callback != null)
                    callback.onError();
                return;
            }

            OverlayInterface host = (OverlayInterface) hostFragment;

            // A new overlay is built on each call and bound to the host that will display it.
            CaptchaLayout overlay = new CaptchaLayout(activity, true, host);

            overlay.setRiskCallback(new InnerCallback.RiskCallback() {
                @Override
                public void onSuccess(String result) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", (System.currentTimeMillis()-MJAnalytics.getKeyTime(1)));
                    params.put("scene", 5);
                    params.put("status", 1);
                    params.put("captchaProvider", "tencent");

                    MJAnalytics.analytics("sdk_captcha_result", params);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The Tencent result carries ticket and randstr, the only fields forwarded
                        // to checkTencent.
                        String ticket = jsonObject.optString("ticket");
                        String randstr = jsonObject.optString("randstr");

                        LoadingUtils.show(activity);

                        CheckProtocol.checkTencent(activity, ticket, randstr, new InnerCallback.CheckListener() {
                            @Override
                            public void onSuccess(Object object) {
                                LoadingUtils.hide();

                                try {
                                    String result = String.valueOf(object);
                                    JSONObject jsonObject = new JSONObject(result);
                                    int code = jsonObject.optInt("code");
                                    String msg = jsonObject.optString("msg");

                                    LogUtils.dev("checkTencent result, code = " + code + ", msg = " + msg);

                                    if (code == 0) {
                                        if (null != callback) {
                                            callback.onVerifySuccess();
                                        }
                                    } else {

                                        // Same rule as the GeeTest branch: the toast shows the
                                        // server code and message, and the caller gets
                                        // onVerifyFailed.
                                        ToastUtils.globalToast(activity, code + ": " + msg);

                                        if (null != callback) {
                                            callback.onVerifyFailed();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (null != callback) {
                                        callback.onVerifyFailed();
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code, String msg) {
                                LoadingUtils.hide();
                                // Any transport failure shows the same fixed -10001 text,
                                // regardless of the code reported.
                                ToastUtils.globalToast(activity, "-10001: 网络错误，请检查网络设置");

                                if (null != callback) {
                                    callback.onVerifyFailed();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (null != callback) {
                            callback.onVerifyFailed();
                        }
                    }
                }

                @Override
                public void onFailure(int code) {
                    if (null != callback) {
                        callback.onVerifyFailed();
                    }
                }

                @Override
                public void onCancel() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("time", (System.currentTimeMillis()-MJAnalytics.getKeyTime(1)));
                    params.put("scene", 5);
                    params.put("status", 0);
                    params.put("captchaProvider", "tencent");

                    MJAnalytics.analytics("sdk_captcha_result", params);

                    if (null != callback) {
                        callback.onVerifyFailed();
                    }
                }
            });

            // Shown only after the callback is attached, so no result from the overlay can arrive
            // without a receiver.
            host.showRickOverlay(overlay);
        } else {
            LogUtils.log("provider is not supported: " + captchaProvider);
            if (callback != null) {
                callback.onError();
            }
        }
    }

    @Override
    public void release() {
        // Only GeeTestManager is torn down; nothing from the Tencent path is released here.
        GeeTestManager.getInstance().onDestroy();
    }
}
