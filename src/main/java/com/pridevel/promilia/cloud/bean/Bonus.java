/*
 * Serializable bean pairing a bonus type string with a bonus length in minutes.
 */
package com.pridevel.promilia.cloud.bean;

import java.io.Serializable;

public class Bonus implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible as long as the class shape
     * stays the same.
     */
    private static final long serialVersionUID = 1L;
    /** 奖励的类型 */
    private String mBonusType;
    /** 奖励时长（分钟） */
    private int mBonusMinutes;

    public String getBonusType() {
        return mBonusType;
    }

    public void setBonusType(String mBonusType) {
        this.mBonusType = mBonusType;
    }

    public int getBonusMinutes() {
        return mBonusMinutes;
    }

    public void setBonusMinutes(int mBonusMinutes) {
        this.mBonusMinutes = mBonusMinutes;
    }
}
