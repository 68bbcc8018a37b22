/*
 * Groups the listener interfaces the game hands to MJGSDKHelper. The login, exit, purchase and
 * account-link listeners are stored on manager singletons. The init and unread-check listeners are
 * wrapped in request callback objects, and each callback is called through its holder when the
 * matching flow reports.
 */
package com.pridevel.gamesdk.helper;

import com.pridevel.gamesdk.protocol.bean.UserBean;

public class MJGCallback {

    /**
     * 初始化回调
     */
    public interface MJGInitCallback {
        void onSuccess();

        void onFailure();
    }

    public interface MJGLoginCallback {
        void onLogin(UserBean user);

        void onLogout(int code, String message);

        void onCancel();

        void onError(int code, String message);
    }

    /**
     * 退出回调
     */
    public interface MJGExitCallback {
        void onExit();
    }

    /**
     * 支付回调
     */
    public interface MJGPurchaseCallback {
        void onSuccess();

        void onCancel();

        void onFailure(String msg);
    }

    /**
     * 账号绑定回调
     */
    public interface MJGAccountLinkCallback {
        void onSuccess();

        void onCancel();
    }

    public interface MJGCheckUnreadCallback {
        void onResult(int code, String msg);
    }
}
