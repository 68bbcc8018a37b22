/*
 * Video quality tiers, each with a numeric value, a label and a bitrate range. The ranges touch:
 * each tier's minimum equals the maximum of the tier below it, as with SD 1000 to 3000 and HD 3000
 * to 5000.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * @Description: 码率范围
 */
public enum BitrateRangeEnum {

    /**
     * 蓝光
     */
    BLUE_RAY(4, "蓝光", 7000, 12000),

    /**
     * 超清
     */
    UHD(3, "超清", 5000, 7000),

    /**
     * 高清
     */
    HD(2, "高清", 3000, 5000),

    /**
     * 标清
     */
    SD(1, "标清", 1000, 3000);

    /**
     * 枚举值
     */
    private final int value;

    /**
     * 描述
     */
    private final String desc;

    /**
     * 码率最小值
     */
    private final int bitrateMin;
    /**
     * 码率最大值
     */
    private final int bitrateMax;

    BitrateRangeEnum(int value, String desc, int bitrateMin, int bitrateMax) {
        this.value = value;
        this.desc = desc;
        this.bitrateMin = bitrateMin;
        this.bitrateMax = bitrateMax;
    }

    public int getValue() {
        return this.value;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getBitrateMin() {
        return this.bitrateMin;
    }

    public int getBitrateMax() {
        return this.bitrateMax;
    }

    /**
     * 根据枚举值获取枚举类型，未匹配时返回超清
     *
     * @param value 枚举值
     * @return 枚举类型
     */
    public static BitrateRangeEnum create(int value) {
        // Linear scan of values(). create(2) returns HD, while create(0) or create(5) falls
        // through to UHD.
        for (BitrateRangeEnum bre : values()) {
            if (value == bre.getValue()) {
                return bre;
            }
        }
        return UHD;
    }

    /**
     * UHD, the same tier create returns when no value matches.
     */
    public static BitrateRangeEnum defaultValue() {
        return UHD;
    }

}
