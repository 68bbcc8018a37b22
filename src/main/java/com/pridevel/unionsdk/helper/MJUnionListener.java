/*
 * Groups the callback interfaces through which SDK operations report results, nested in a holder
 * class that has no members of its own. Most interfaces pair a success method with a failure
 * method that passes an int error code and a message string. Login success delivers an MJUnionUser
 * or MJUnionAccount together with a token JSON string. Several results are typed only as Object,
 * so their concrete type depends on the code that invokes the callback.
 */
package com.pridevel.unionsdk.helper;

public class MJUnionListener {
    /** 初始化回调 */
    public interface InitListener{
        /** 初始化成功 */
        void onInitSuccess(String channelId, String openIdJson);
        /** 初始化错误 */
        void onInitError(int errorCode, String error);
        /** 接受协议回调 */
        void onAcceptAgreement(int agree, String errorJson);
    }

    /** 登录回调 */
    public interface LoginListener{
        /** 登录成功 */
        void onLoginSuccess(MJUnionUser user, String tokenJson);
        /** 登录错误 */
        void onLoginError(int errorCode, String error);
        /** 登出 */
        void onLogout(int errorCode, String error);
    }

    /** 账号登入回调 */
    public interface AccountListener{
        /** 登录成功 */
        void onLoginSuccess(MJUnionAccount user, String tokenJson);
        /** 登录错误 */
        void onLoginError(int errorCode, String error);
        /** 登出 */
        void onLogout(int errorCode, String error);
    }

    /** 退出回调 */
    public interface ExitListener{
        /** 退出 */
        void onSdkExit(int errorCode, String error);
    }

    /** 充值回调 */
    public interface PurchaseListener{

        /**
         * 创建订单成功
         *
         * @param orderNumber 订单号
         * @param orderSign 订单签名
         */
        void  onCreateOrder(String orderNumber, String orderSign);
        /**
         * 充值失败
         *
         * @param errCode 错误码
         * @param message 错误详细信息
         */
        void onPurchaseError(int errCode, String message);

        /**
         * 充值购买成功
         *
         * @param orderNumber 订单号
         * @param receipt 购买回执
         */
        void onPurchaseSuccess(String orderNumber, String receipt);
    }

    /**
     * 查询商品列表回调
     */
    public interface QueryProductInfoListener{
        /**
         * 查询商品列表成功
         *
         * @param productInfoListJson 商品信息列表
         */
        void onSuccess(Object productInfoListJson);

        /**
         * 查询商品列表失败
         */
        void onFailed();
    }

    /** 扩展监听 */
    public interface ExtensiveListener{
        /** 接口扩展回调 */
        void onExtensiveResult(int errorCode, String res, String error);
    }

    /** http回调 */
    public interface HttpCallback {
        /**
         * The response arrives as Object, so the receiver must know its real type to use it.
         */
        void onSuccess(Object jsonData);

        void onFailure(int code, String error);
    }

    /** 登录授权回调 */
    public interface OAuthListener {
        /**
         * The token is passed as Object.
         */
        void onSuccess(Object token);

        /**
         * Failure reports only an int code, with no message text.
         */
        void onFailed(int code);
    }

    /** 下单回调 */
    public interface OrderListener {
        void onSuccess(Object order);

        /**
         * Failure carries no detail at all.
         */
        void onFailed();
    }

    public interface UnionHttpResultCallback{
        /**
         * Delivers the result as one raw string, with no separate success or failure method.
         */
        void onResult(String httpResult);
    }

    public interface ConfigListener{
        void onSuccess(Object jsonData);

        void onFailed();
    }

    /** 分享回调 */
    public interface ShareListener {
        void onSuccess();

        /**
         * Neither share callback carries a parameter, so a failure gives no reason.
         */
        void onFailed();
    }
}
