/*
 * Real-name and play-time status: whether anti-addiction applies, the real-name state and
 * description, the adult flag, and millisecond time fields. MJGSDKHelper's heartbeat handler reads
 * keys with the same names (realNameState, realNameDesc, adult, gameLeftTime) straight from JSON
 * rather than through this bean.
 */
package com.pridevel.gamesdk.protocol.bean;

public class RealNameBean {

    /** 是否使用防沉迷 */
    private boolean state;
    /** 实名认证状态 */
    private int realNameState;
    /**
     * When the heartbeat reports realNameState 2, MJGSDKHelper passes its own realNameDesc value
     * as the logout message.
     */
    private String realNameDesc;
    /** 防沉迷系统类型 */
    private String captchaProvider;

    /** 游戏休息开始时间(毫秒) */
    private long gameStartTime;
    /** 游戏休息结束时间(毫秒) */
    private long gameEndTime;
    /** 服务当前时间(毫秒) */
    private long serverTime;
    /** 当前还能够进行游戏的时间(毫秒) */
    private long gameLeftTime;
    /** 是否成年 */
    private boolean adult;

    public long getGameEndTime() {
        return gameEndTime;
    }

    public boolean isAdult() {
        return adult;
    }

    public String getCaptchaProvider() {
        return captchaProvider;
    }

    public long getGameLeftTime() {
        return gameLeftTime;
    }

    public long getGameStartTime() {
        return gameStartTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getRealNameDesc() {
        return realNameDesc;
    }

    public int getRealNameState() {
        return realNameState;
    }

    public boolean isState() {
        return state;
    }
}
