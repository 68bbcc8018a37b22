/*
 * Holds the user's minute balances and unlimited-card status from a playing-heartbeat response's
 * userAsset object, built by fromJson and then read or changed through plain getters and setters.
 * The two balances are in minutes while the card's remaining time is in milliseconds, so callers
 * must convert before comparing them.
 */
package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONObject;

/**
 * 游玩心跳接口 userAsset 子对象
 */
public class PlayingHeartbeatUserAsset {

    /**
     * 付费分钟余额
     */
    private long paidMinutesBalance;

    /**
     * 免费分钟余额
     */
    private long freeMinutesBalance;

    /**
     * 卡余额-是否有效
     */
    private boolean unlimitedCardEffective;

    /**
     * 卡余额-剩余时长（毫秒）
     */
    private long unlimitedCardRemainingMillis;

    /**
     * 从 JSON 对象解析
     */
    public static PlayingHeartbeatUserAsset fromJson(JSONObject json) {
        PlayingHeartbeatUserAsset asset = new PlayingHeartbeatUserAsset();
        // A null input still gives a usable object: both balances are 0 and the card reads as not
        // effective, so callers need no null check on the result.
        if (json == null) {
            return asset;
        }
        // Each opt call falls back to 0 or false when its key is absent, so a response with only
        // freeMinutesBalance gives a paid balance of 0.
        asset.paidMinutesBalance = json.optLong("paidMinutesBalance");
        asset.freeMinutesBalance = json.optLong("freeMinutesBalance");
        asset.unlimitedCardEffective = json.optBoolean("unlimitedCardEffective");
        asset.unlimitedCardRemainingMillis = json.optLong("unlimitedCardRemainingMillis");
        return asset;
    }

    public long getPaidMinutesBalance() {
        return paidMinutesBalance;
    }

    public void setPaidMinutesBalance(long paidMinutesBalance) {
        this.paidMinutesBalance = paidMinutesBalance;
    }

    public long getFreeMinutesBalance() {
        return freeMinutesBalance;
    }

    public void setFreeMinutesBalance(long freeMinutesBalance) {
        this.freeMinutesBalance = freeMinutesBalance;
    }

    public boolean isUnlimitedCardEffective() {
        return unlimitedCardEffective;
    }

    public void setUnlimitedCardEffective(boolean unlimitedCardEffective) {
        this.unlimitedCardEffective = unlimitedCardEffective;
    }

    public long getUnlimitedCardRemainingMillis() {
        return unlimitedCardRemainingMillis;
    }

    public void setUnlimitedCardRemainingMillis(long unlimitedCardRemainingMillis) {
        this.unlimitedCardRemainingMillis = unlimitedCardRemainingMillis;
    }
}
