/*
 * Carries out the work behind MJRiskHelper. It gets verification or risk controls from the
 * factories and sends the SMS requests through the protocol classes. startRisk first lets
 * RiskManager examine the risk object and stops when it returns false. The two SMS methods show a
 * loading indicator and parse the server JSON. They call the caller's callback only when code is
 * 0, show a toast otherwise, and log one analytics event per reply with a status flag and, on
 * failure, an error code.
 */
package com.pridevel.risk.impl;

import android.app.Activity;
import android.app.DialogFragment;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.risk.RiskManager;
import com.pridevel.risk.bridge.IRiskControl;
import com.pridevel.risk.bridge.IVerifyControl;
import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.factory.risk.RiskImplFactory;
import com.pridevel.risk.factory.verify.VerifyImplFactory;
import com.pridevel.risk.helper.MJRiskCallback;
import com.pridevel.risk.protocol.CheckProtocol;
import com.pridevel.risk.protocol.SendMsgProtocol;
import com.pridevel.unionsdk.utils.LoadingUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SDKImpl {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile SDKImpl instance;

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer one from each creating an instance.
     */
    public static SDKImpl getInstance() {
        if (instance == null) {
            synchronized (SDKImpl.class) {
                if (instance == null) {
                    instance = new SDKImpl();
                }
            }
        }
        return instance;
    }

    /**
     * When the factory returns null for this type and fragment, the caller gets
     * onFailure("unknown", ""). Otherwise the control runs the verification and reports through
     * callback itself.
     */
    public void startVerify(Activity activity, String type, DialogFragment fragment, MJRiskCallback.VerifyCallback callback) {
        IVerifyControl verifyControl = VerifyImplFactory.create(type, fragment);
        if (verifyControl == null) {
            if (callback != null) {
                callback.onFailure("unknown", "");
            }
            return;
        }
        verifyControl.startVerification(activity, callback);
    }

    /**
     * Gets a control from the factory with the same arguments and does nothing if it returns null.
     */
    public void release(String type, DialogFragment fragment) {
        IVerifyControl verifyControl = VerifyImplFactory.create(type, fragment);
        if (verifyControl != null) {
            verifyControl.release();
        }
    }

    public void startRisk(Activity activity, Object riskObject, String msg, DialogFragment fragment, MJRiskCallback.RiskCallback callback) {
        // When handleRiskObject returns false, the call ends here and no risk control is built.
        if (!RiskManager.getInstance().handleRiskObject(riskObject, msg, callback)) {
            return;
        }
        IRiskControl riskControl = RiskImplFactory.create(fragment, callback);
        // The factory has already reported onError for a decision it can't handle.
        if (riskControl == null) {
            return;
        }
        riskControl.startRisk(activity, callback);
    }

    /**
     * Example: a reply {"code":0} sets status 1 and fires onSuccess. A reply
     * {"code":1001,"msg":"x"} sets status 0 and errorCode "1001", and toasts "1001: x" without
     * calling back.
     */
    public void sendRiskMsg(final Activity activity, String phone, final MJRiskCallback.SendMsgCallback callback) {
        // Hidden again in both onSuccess and onFailed, so each reply that reaches the listener
        // clears the indicator.
        LoadingUtils.show(activity);
        // Filled inside the listener, which RiskHttpUtils runs on the main thread, and sent to
        // analytics once per reply.
        final HashMap<String, Object> map = new HashMap<>();
        SendMsgProtocol.sendMsg(activity, phone, new InnerCallback.CheckListener() {
            @Override
            public void onSuccess(Object obj) {
                LoadingUtils.hide();
                try {
                    String result = String.valueOf(obj);
                    JSONObject object = new JSONObject(result);
                    // optInt returns 0 when code is missing or not a number, so a reply without a
                    // code takes the success branch.
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    LogUtils.dev("sendRiskMsg result, code = " + code + ", msg = " + msg);
                    if (code == 0) {
                        map.put("status", 1);
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        map.put("status", 0);
                        map.put("errorCode", String.valueOf(code));
                        ToastUtils.globalToast(activity, (code + ": " + msg));
                    }
                    MJAnalytics.analytics("sdk_risk_verify_get_code_result", map);
                } catch (Exception e) {
                    // Response text that is not JSON makes the JSONObject constructor throw. Only
                    // the stack trace is printed, so no callback, toast or analytics event
                    // follows, although the indicator is already hidden.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingUtils.hide();
                ToastUtils.globalToast(activity, ("-10001: " + "网络错误，请检查网络设置"));
                map.put("status", 0);
                map.put("errorCode", "-10001");
                MJAnalytics.analytics("sdk_risk_verify_get_code_result", map);
            }
        });
    }

    public void riskPhoneCheck(final Activity activity, String phone, String code, final MJRiskCallback.PhoneCheckCallback callback) {
        LoadingUtils.show(activity);
        final HashMap<String, Object> map = new HashMap<>();
        CheckProtocol.checkPhone(activity, phone, code, new InnerCallback.CheckListener() {
            @Override
            public void onSuccess(Object obj) {
                LoadingUtils.hide();
                try {
                    String result = String.valueOf(obj);
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    String msg = object.optString("msg");
                    LogUtils.dev("checkPhone result, code = " + code + ", msg = " + msg);
                    // time and stage_time are milliseconds elapsed since the key times MJAnalytics
                    // holds under 1 and 4. For example, key times stored 7000 ms and 2000 ms ago
                    // give 7000 and 2000.
                    long currentTime = System.currentTimeMillis();
                    map.put("time", (currentTime - MJAnalytics.getKeyTime(1)));
                    map.put("stage_time", (currentTime - MJAnalytics.getKeyTime(4)));
                    if (code == 0) {
                        map.put("status", 1);
                        if (callback != null) {
                            callback.onSuccess();
                            // Logged only when a callback was supplied.
                            LogUtils.dev("checkPhone callback success");
                        }
                    } else {
                        map.put("status", 0);
                        map.put("errorCode", String.valueOf(code));
                        ToastUtils.globalToast(activity, (code + ": " + msg));
                    }
                    MJAnalytics.analytics("sdk_risk_verify_confirm_result", map);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.dev("checkPhone Exception e =" + e.getMessage());
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                LoadingUtils.hide();
                ToastUtils.globalToast(activity, ("-10001: " + "网络错误，请检查网络设置"));
                // Failed confirmations record the same two elapsed times, so success and failure
                // events can be compared.
                long currentTime = System.currentTimeMillis();
                map.put("time", (currentTime - MJAnalytics.getKeyTime(1)));
                map.put("stage_time", (currentTime - MJAnalytics.getKeyTime(4)));
                map.put("status", 0);
                map.put("errorCode", "-10001");
                MJAnalytics.analytics("sdk_risk_verify_confirm_result", map);
            }
        });
    }

}
