/*
 * Bridges the union layer's account flow to the game SDK. Setters store the init, account and exit
 * listeners in fields, and the SDK callbacks read those fields only when they fire. A listener
 * must therefore be set before its event arrives, or the event is dropped. init registers both the
 * init and exit callbacks with the SDK. login converts the SDK's user data into an MJUnionAccount
 * and also routes the SDK's logout, cancel and error events to the account listener.
 */
package com.pridevel.unionsdk.channel.pridevel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.base.IMethodManager;
import com.pridevel.unionsdk.helper.MJUnionAccount;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * SDK 方法：初始化、登录、注销、退出。
 */
public class MethodManager implements IMethodManager {

    private static final String TAG = "Channel_Acme";
    /**
     * This is read when the SDK's init callback fires, not when init is called. Setting it after
     * init but before the callback therefore still works.
     */
    private MJUnionListener.InitListener initListener;
    private MJUnionListener.AccountListener accountListener;
    private MJUnionListener.ExitListener exitListener;

    @Override
    public void setInitListener(Context context, MJUnionListener.InitListener initListener) {
        LogUtils.dev(TAG, "MethodManager: setInitListener");
        this.initListener = initListener;
    }

    @Override
    public void init(final Context context, final String customParams) {
        // The cast happens before the null check, so a non-Activity Context throws
        // ClassCastException. Only a null context returns early, and then no listener is told
        // anything.
        Activity activity = (Activity) context;
        if (null == activity) {
            // 如果初始化时传入的 Activity 为空则无意义。
            return;
        }

        // The exit callback is handed over at init time but reads exitListener only when it fires,
        // so setExitListener may run later.
        MJGSDKHelper.init(activity, new MJGCallback.MJGInitCallback() {
            @Override
            public void onSuccess() {
                if (initListener != null) {
                    // Success passes an empty first argument and echoes customParams back
                    // unchanged.
                    initListener.onInitSuccess("", customParams);
                } else {
                    LogUtils.dev(TAG, "init listener is ignored.");
                }
            }

            @Override
            public void onFailure() {
                if (initListener != null) {
                    // Failure always reports code -1, because the SDK callback supplies no detail.
                    initListener.onInitError(-1, customParams);
                } else {
                    LogUtils.dev(TAG, "init listener is ignored.");
                }
            }
        }, new MJGCallback.MJGExitCallback() {
            @Override
            public void onExit() {
                if (exitListener != null) {
                    // An SDK-driven exit reports code 0, while exit() below reports -1, so the
                    // listener can tell the two apart.
                    exitListener.onSdkExit(0, "exit app. ");
                } else {
                    LogUtils.dev("union exit listener is ignored.");
                }
            }
        });
    }

    @Override
    public void setLoginListener(Context context, MJUnionListener.AccountListener accountListener) {
        LogUtils.dev(TAG, "MethodManager: setLoginListener");
        this.accountListener = accountListener;
    }

    @Override
    public void login(Context context, final String customParams) {
        LogUtils.dev(TAG, "MethodManager: login");
        MJGSDKHelper.login((Activity) context, new MJGCallback.MJGLoginCallback() {
            @Override
            public void onLogin(UserBean userBean) {
                // With no listener set, the user data is discarded without any log.
                if (accountListener != null) {
                    MJUnionAccount account = new MJUnionAccount();
                    account.setChannelUid(userBean.getUid());
                    account.setChannelToken(userBean.getUtoken());
                    account.setAccountType(userBean.getAccountType());
                    account.setPhone(userBean.getPhone());
                    // The SDK's boolean adult flag becomes 1 or 0 in the account.
                    if (userBean.isAdult()) {
                        account.setAdult(1);
                    } else {
                        account.setAdult(0);
                    }
                    account.setNewUser(userBean.getNewUser());

                    accountListener.onLoginSuccess(account, customParams);
                }
            }

            @Override
            public void onLogout(int code, String msg) {
                if (accountListener != null) {
                    // SDK logout events reach the account listener only through this login
                    // callback.
                    accountListener.onLogout(code, msg);
                }
            }

            @Override
            public void onCancel() {
                if (accountListener != null) {
                    // A cancel is reported as a login error with code -1 and customParams as the
                    // second argument. onError also uses -1, drops errorCode and passes the SDK
                    // message instead.
                    accountListener.onLoginError(-1, customParams);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (accountListener != null) {
                    accountListener.onLoginError(-1, msg);
                }
            }
        });
    }

    @Override
    public void logout(Context context, String customParams) {
        // Only asks the SDK to log out, and customParams is unused. Any resulting event arrives
        // through the onLogout callback that login registered.
        LogUtils.dev(TAG, "MethodManager: logout");
        // 注销用户
        MJGSDKHelper.logout((Activity) context);
    }

    /**
     * Logs when the listener is missing and returns the field as it is, null included.
     */
    private MJUnionListener.AccountListener getLoginCallback() {
        if (this.accountListener == null) {
            Log.e(TAG, "login listener is null.");
        }
        return this.accountListener;
    }

    @Override
    public void setExitListener(Context context, MJUnionListener.ExitListener exitListener) {
        LogUtils.dev(TAG, "MethodManager: setExitListener");
        this.exitListener = exitListener;
    }

    // 退出时直接回调退出监听
    @Override
    public void exit(Context context, String customParams) {
        LogUtils.dev(TAG, "MethodManager: exit");
        // No SDK call is made; with no listener set, exit does nothing at all.
        if (exitListener != null) {
            exitListener.onSdkExit(-1, customParams);
        }
    }

    private MJUnionListener.ExitListener getExitListener() {
        if (this.exitListener == null) {
            Log.e(TAG, "exit listener is null.");
        }
        return this.exitListener;
    }

}
