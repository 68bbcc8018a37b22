/*
 * String constants that server decisions and captcha providers are matched against. RiskManager
 * switches on the RisKDecision values, and GeeTestManager tags its non-risk results with
 * VerifyProvider.GEETEST.
 */
package com.pridevel.risk.base;

public class SDKConst {

    public static class RisKDecision {
        //默认
        public static final String UNKNOWN = "unknown";
        //验证码
        public static final String CAPTCHA = "DECISION_CAPTCHA";
        //手机验证码
        public static final String PHONE = "DECISION_PHONE";
        //人脸认证
        public static final String FACE = "face";

        public static final String IDCARD = "idcard";

        public static final String REJECT = "DECISION_REJECT";
    }

    /**
     * 验证码 ID 服务商
     */
    public static class VerifyProvider {
        //腾讯
        public static final String TENCENT = "tencent";
        //极验
        public static final String GEETEST = "geetest";
        //默认
        public static final String UNKNOWN = "unknown";
    }

}
