/*
 * Snapshot of an account cancellation: uid, state, start and end times, and the server's current
 * time in milliseconds. Keeping serverTime alongside the other times lets them be compared against
 * the server clock instead of the device clock.
 */
package com.pridevel.gamesdk.protocol.bean;

public class DeleteAccountBean {

    private String uid;
    /** 服务当前时间(毫秒) */
    private long serverTime;
    /** 注销开始时间 */
    private long unsubStartTime;
    /** 注销结束时间 */
    private long unsubEndTime;
    /** 注销状态 */
    private int unsubState;

    public long getServerTime() {
        return serverTime;
    }

    public String getUid() {
        return uid;
    }

    public long getUnsubEndTime() {
        return unsubEndTime;
    }

    public long getUnsubStartTime() {
        return unsubStartTime;
    }

    public int getUnsubState() {
        return unsubState;
    }
}
