/*
 * Parses a heartbeat reply sent during play into session, user state, real-name, asset and timing
 * fields. Missing numbers become 0, missing strings "" and missing booleans false. The nested user
 * asset is handed to PlayingHeartbeatUserAsset.fromJson.
 */
package com.pridevel.cloud.game.sdk.entity;

import org.json.JSONObject;

public class PlayingHeartbeatResult {

    private String sessionId;
    private String sessionStatus;
    private PlayingHeartbeatUserAsset userAsset;
    private int userState;
    private String userStateDesc;
    private long frozenTime;
    private int realNameState;
    private String realNameDesc;
    private boolean adult;
    private long serverTime;
    private long gameStartTime;
    private long gameEndTime;
    private long gameLeftTime;
    private long leftAssetTimes;
    /**
     * Records whether the key was present, so an absent leftAssetTimes can be told apart from a
     * real 0.
     */
    private boolean hasLeftAssetTimes;

    /**
     * A null input returns an instance whose strings and userAsset stay null.
     */
    public static PlayingHeartbeatResult fromJson(JSONObject json) {
        PlayingHeartbeatResult result = new PlayingHeartbeatResult();
        if (json == null) {
            return result;
        }
        result.setSessionId(json.optString("sessionId"));
        result.setSessionStatus(json.optString("sessionStatus"));
        // optJSONObject returns null when the key is absent or not an object, and that null is
        // passed to PlayingHeartbeatUserAsset.fromJson.
        result.setUserAsset(PlayingHeartbeatUserAsset.fromJson(json.optJSONObject("userAsset")));
        result.setUserState(json.optInt("userState"));
        result.setUserStateDesc(json.optString("userStateDesc"));
        result.setFrozenTime(json.optLong("frozenTime"));
        result.setRealNameState(json.optInt("realNameState"));
        result.setRealNameDesc(json.optString("realNameDesc"));
        result.setAdult(json.optBoolean("adult"));
        result.setServerTime(json.optLong("serverTime"));
        result.setGameStartTime(json.optLong("gameStartTime"));
        result.setGameEndTime(json.optLong("gameEndTime"));
        result.setGameLeftTime(json.optLong("gameLeftTime"));
        // has is true even when the value is JSON null, and optLong then yields 0.
        // {"leftAssetTimes":0} gives true and 0, while {} gives false and 0.
        result.setHasLeftAssetTimes(json.has("leftAssetTimes"));
        result.setLeftAssetTimes(json.optLong("leftAssetTimes"));
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public PlayingHeartbeatUserAsset getUserAsset() {
        return userAsset;
    }

    public void setUserAsset(PlayingHeartbeatUserAsset userAsset) {
        this.userAsset = userAsset;
    }

    public int getUserState() {
        return userState;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }

    public String getUserStateDesc() {
        return userStateDesc;
    }

    public void setUserStateDesc(String userStateDesc) {
        this.userStateDesc = userStateDesc;
    }

    public long getFrozenTime() {
        return frozenTime;
    }

    public void setFrozenTime(long frozenTime) {
        this.frozenTime = frozenTime;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public void setRealNameState(int realNameState) {
        this.realNameState = realNameState;
    }

    public String getRealNameDesc() {
        return realNameDesc;
    }

    public void setRealNameDesc(String realNameDesc) {
        this.realNameDesc = realNameDesc;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(long gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public long getGameEndTime() {
        return gameEndTime;
    }

    public void setGameEndTime(long gameEndTime) {
        this.gameEndTime = gameEndTime;
    }

    public long getGameLeftTime() {
        return gameLeftTime;
    }

    public void setGameLeftTime(long gameLeftTime) {
        this.gameLeftTime = gameLeftTime;
    }

    public long getLeftAssetTimes() {
        return leftAssetTimes;
    }

    public void setLeftAssetTimes(long leftAssetTimes) {
        this.leftAssetTimes = leftAssetTimes;
    }

    /**
     * Check this before getLeftAssetTimes, since both cases above read as 0.
     */
    public boolean hasLeftAssetTimes() {
        return hasLeftAssetTimes;
    }

    public void setHasLeftAssetTimes(boolean hasLeftAssetTimes) {
        this.hasLeftAssetTimes = hasLeftAssetTimes;
    }
}
