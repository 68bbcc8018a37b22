/*
 * Keeps the current user's openId, token and login flag in static state, and clears the cached
 * asset balances held in MJCloudSDKConst whenever the account changes. login() and logout() each
 * replace an AccountSnapshot. Code that captured a snapshot earlier can call isCurrentAccount or
 * runIfCurrentAccount to act only while that exact snapshot is still current and active.
 */
package com.pridevel.cloud.game.sdk;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;

/**
 * 用户管理类
 */
public class UserManager {

    /**
     * These public fields can be read without locking; writes in this class happen under the class
     * lock. login() does not change sLoggedIn, so it keeps its old value until setLoggedIn or
     * logout.
     */
    public static volatile boolean sLoggedIn = false;
    public static volatile String sOpenId = "";
    public static volatile String sToken = "";
    /**
     * The first snapshot is inactive, so isCurrentAccount rejects it until a login.
     */
    private static volatile AccountSnapshot accountSnapshot = new AccountSnapshot("", "", false);

    private UserManager() {
        // 不需要实例化
    }

    /**
     * 用户登录
     *
     * @param openid  用户的 OpenID
     * @param token   用户的 Token
     */
    public static synchronized void login(String openid, String token) {
        // A null openid or token is stored as "", so readers never get null from getOpenId or
        // getToken.
        sOpenId = openid == null ? "" : openid;
        sToken = token == null ? "" : token;
        // Each login creates a new snapshot object. Because currency is checked by reference, any
        // snapshot taken before this login stops matching, even when the openId and token are the
        // same.
        accountSnapshot = new AccountSnapshot(sOpenId, sToken, true);
        clearUserAsset();
    }

    /**
     * 用户登出
     */
    public static synchronized void logout() {
        // The cloud session is ended before the state is cleared.
        MJCloudSDKConst.endCloudSession();
        sLoggedIn = false;
        // The new snapshot keeps the last openId and token but is inactive, so snapshotCredentials
        // still returns them while isCurrentAccount returns false for every snapshot.
        accountSnapshot = new AccountSnapshot(sOpenId, sToken, false);
        clearUserAsset();
    }

    /**
     * 设置登录状态
     *
     * @param loggedIn 是否已登录
     */
    public static synchronized void setLoggedIn(boolean loggedIn) {
        sLoggedIn = loggedIn;
    }

    /**
     * 获取当前登录状态
     *
     * @return true - 已登录，false - 未登录
     */
    public static boolean isLoggedIn() {
        return sLoggedIn;
    }

    /**
     * 获取当前用户的OpenID
     *
     * @return 用户的OpenID
     */
    public static String getOpenId() {
        return sOpenId;
    }

    /**
     * 获取当前用户的Token
     *
     * @return 用户的Token
     */
    public static String getToken() {
        return sToken;
    }

    public static AccountSnapshot snapshotAccount() {
        return accountSnapshot;
    }

    /**
     * Uses reference equality on the snapshot, not a comparison of openId and token.
     */
    public static boolean isCurrentAccount(AccountSnapshot snapshot) {
        return snapshot != null && snapshot.active && accountSnapshot == snapshot;
    }

    /**
     * Runs the runnable on the caller's thread while holding the class lock. login and logout wait
     * until it finishes, so the account cannot change midway. A null runnable returns false
     * without checking the snapshot.
     */
    public static boolean runIfCurrentAccount(AccountSnapshot snapshot, Runnable runnable) {
        if (runnable == null) {
            return false;
        }
        synchronized (UserManager.class) {
            if (!isCurrentAccount(snapshot)) {
                return false;
            }
            runnable.run();
            return true;
        }
    }

    /**
     * Reads the field once so openId and token in the returned pair come from the same snapshot,
     * even if login runs at the same time.
     */
    public static String[] snapshotCredentials() {
        AccountSnapshot snapshot = accountSnapshot;
        return new String[]{snapshot.openId, snapshot.token};
    }

    /**
     * 清理内存中的用户资产相关字段
     */
    private static void clearUserAsset() {
        // Zeroes every balance and duration field and turns off the unlimited-card flag, so no
        // asset figures from the previous account remain after a login or logout.
        MJCloudSDKConst.UserAsset.paidMinutesBalance = 0L;
        MJCloudSDKConst.UserAsset.freeMinutesBalance = 0L;
        MJCloudSDKConst.UserAsset.unlimitedCardEffective = false;
        MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis = 0L;
        MJCloudSDKConst.UserAsset.paidDuration = 0L;
        MJCloudSDKConst.UserAsset.freeDuration = 0L;
    }

    /**
     * Immutable and only built inside UserManager. The active flag has no getter and is read only
     * by isCurrentAccount.
     */
    public static final class AccountSnapshot {
        private final String openId;
        private final String token;
        private final boolean active;

        private AccountSnapshot(String openId, String token, boolean active) {
            this.openId = openId == null ? "" : openId;
            this.token = token == null ? "" : token;
            this.active = active;
        }

        public String getOpenId() {
            return openId;
        }

        public String getToken() {
            return token;
        }
    }
}
