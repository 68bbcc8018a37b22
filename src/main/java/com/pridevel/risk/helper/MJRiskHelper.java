/*
 * Static entry points for the front-end risk module. Each method passes its arguments unchanged to
 * the shared SDKImpl instance, so all behaviour and callback timing come from there. release
 * builds its control from type and fragment through the same factory that startVerify uses, so it
 * should receive the same pair.
 */
package com.pridevel.risk.helper;

import android.app.Activity;
import android.app.DialogFragment;

import com.pridevel.risk.impl.SDKImpl;

/**
 * 前端风控，入口类
 */
public class MJRiskHelper {

    /**
     * 按传入的验证方式（比如腾讯，极验等）发起验证
     */
    public static void startVerify(Activity activity, String type, DialogFragment fragment, MJRiskCallback.VerifyCallback callback) {
        SDKImpl.getInstance().startVerify(activity, type, fragment, callback);
    }

    /**
     * 发起风控验证
     * 如果风控拦截，返回相应信息
     */
    public static void startRisk(Activity activity, Object riskObject, String msg, DialogFragment fragment, MJRiskCallback.RiskCallback callback) {
        SDKImpl.getInstance().startRisk(activity, riskObject, msg, fragment, callback);
    }

    /**
     * 释放验证实例
     */
    public static void release(String type, DialogFragment fragment) {
        SDKImpl.getInstance().release(type, fragment);
    }

    /**
     * 请求发送短信验证码
     */
    public static void sendRiskMsg(Activity activity, String phone, MJRiskCallback.SendMsgCallback callback) {
        SDKImpl.getInstance().sendRiskMsg(activity, phone, callback);
    }

    /**
     * 短信验证码校验接口
     */
    public static void riskPhoneCheck(Activity activity, String phone, String code, MJRiskCallback.PhoneCheckCallback callback) {
        // The callback fires only when the server replies with code 0. Other codes and network
        // failures are shown as toasts instead.
        SDKImpl.getInstance().riskPhoneCheck(activity, phone, code, callback);
    }

}
