/*
 * Holds, in one shared instance, the most recent risk-control decision parsed from a server JSON
 * string. handleRiskObject fills the fields, and other code reads them later through the getters;
 * for example, GeeTestManager and JsBridge take captchaId from here in the risk scene.
 * handleRiskObject must therefore run before those readers, and its values stay until the next
 * parse overwrites them.
 */
package com.pridevel.risk;

import android.text.TextUtils;

import com.pridevel.risk.base.SDKConst;
import com.pridevel.risk.helper.MJRiskCallback;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONObject;

public class RiskManager {

    /**
     * msg, rcRequestId and decision are null until handleRiskObject runs. The getters of the other
     * four fields turn null into an empty string.
     */
    private String msg;
    private String rcRequestId;
    private String decision;
    private String provider;
    private String captchaId;
    private String phone;
    private String uid;

    private static volatile RiskManager instance;


    private RiskManager() {
    }

    public static RiskManager getInstance() {
        if (instance == null) {
            synchronized (RiskManager.class) {
                if (instance == null) {
                    instance = new RiskManager();
                }
            }
        }
        return instance;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRcRequestId() {
        return rcRequestId;
    }

    public void setRcRequestId(String rcRequestId) {
        this.rcRequestId = rcRequestId;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getProvider() {
        return provider == null ? "" : provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCaptchaId() {
        return captchaId == null ? "" : captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUid() {
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * 解析风控结果并保存决策所需的数据
     *
     * @return false when the object was null or empty and onError was reported
     */
    public boolean handleRiskObject(Object riskObject, String riskMsg, MJRiskCallback.RiskCallback riskCallback) {
        if (riskObject == null) {
            LogUtils.log("riskObject null");
            if (riskCallback != null) {
                riskCallback.onError();
            }
            return false;
        }
        // riskObject must be a String. This cast sits outside the try, so any other type throws to
        // the caller.
        String riskResult = (String) riskObject;
        LogUtils.dev("riskBean result=" + riskResult);
        if (TextUtils.isEmpty(riskResult)) {
            LogUtils.log("riskBean is empty");
            if (riskCallback != null) {
                riskCallback.onError();
            }
            return false;
        }
        try {
            // The message is stored before parsing, so it is kept even when the JSON is invalid.
            setMsg(riskMsg);
            LogUtils.dev("risk msg=" + riskMsg);
            JSONObject object = new JSONObject(riskResult);
            // optString gives an empty string for a missing key, so an absent decision or request
            // id replaces the previous value with empty.
            decision = object.optString("decision");
            setDecision(decision);
            rcRequestId = object.optString("rcRequestId");
            setRcRequestId(rcRequestId);
            // Phone and captcha fields change only for their own decision with its info object
            // present; otherwise earlier values remain. For example, DECISION_CAPTCHA with
            // captchaInfo provider geetest and captchaId abc sets those two and leaves phone and
            // uid untouched.
            if (!TextUtils.isEmpty(decision)) {
                switch (decision) {
                    case SDKConst.RisKDecision.PHONE:
                        JSONObject phoneInfo = object.optJSONObject("phoneInfo");
                        if (phoneInfo != null) {
                            setPhone(phoneInfo.optString("phone"));
                            setUid(phoneInfo.optString("uid"));
                        }
                        break;
                    case SDKConst.RisKDecision.CAPTCHA:
                        JSONObject captchaInfo = object.optJSONObject("captchaInfo");
                        if (captchaInfo != null) {
                            setProvider(captchaInfo.optString("provider"));
                            setCaptchaId(captchaInfo.optString("captchaId"));
                        }
                        break;
                    // These decisions, and any unlisted value, store nothing beyond the decision
                    // and request id.
                    case SDKConst.RisKDecision.FACE:
                    case SDKConst.RisKDecision.REJECT:
                    case SDKConst.RisKDecision.IDCARD:
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true even when parsing failed inside the try, as that exception is only printed.
        return true;
    }
}
