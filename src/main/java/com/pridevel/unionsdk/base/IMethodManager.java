/*
 * Declares the account flow a channel must provide. Setters store listeners for init, login and
 * exit, and each action takes a free-form extras string. Logout has no listener setter of its own.
 */
package com.pridevel.unionsdk.base;

import android.content.Context;

import com.pridevel.unionsdk.helper.MJUnionListener;

/**
 * IMethodManager 方法管理：初始化、登录、注销、退出
 */
public interface IMethodManager {
    void setInitListener(Context context, MJUnionListener.InitListener initListener);

    void init(Context context, String extras);

    void setLoginListener(Context context, MJUnionListener.AccountListener accountListener);

    /**
     * In the implementation shown, login outcomes and logout events both reach the listener from
     * setLoginListener, so that listener should be set first.
     */
    void login(Context context, String extras);

    void logout(Context context, String extras);

    void setExitListener(Context context, MJUnionListener.ExitListener exitListener);

    void exit(Context context, String extras);
}
