package com.pridevel.risk.callback;

public class InnerCallback {

    /**
     * onFailure receives -10002 when the captcha id is empty and 60101 from the captcha library.
     */
    public interface RiskCallback {
        /**
         * 验证成功
         *
         * @param response 验证返回值
         */
        void onSuccess(String response);

        /**
         * 验证失败
         *
         * @param code 错误码
         */
        void onFailure(int code);

        /**
         * 用户取消
         */
        void onCancel();
    }

    /**
     * type is a SDKConst.VerifyProvider constant, for example GEETEST.
     */
    public interface CaptchaCallback {
        /**
         * 返回 token
         *
         * @param type  取到的verifyId 的类型 如网易、腾讯、极验等
         * @param token 取到的verifyId
         */
        void onSuccess(String type, String token);

        /**
         * 验证失败
         *
         * @param type  取到的verifyId 的类型 如网易、腾讯、极验等
         * @param error 错误信息
         */
        void onFailure(String type, String error);

    }

    public interface CheckListener {
        void onSuccess(Object url);

        void onFailed(int code, String msg);
    }
}
