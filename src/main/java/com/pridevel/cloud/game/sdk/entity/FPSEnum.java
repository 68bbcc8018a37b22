/*
 * Frame rate choices of 30 and 60.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * @Description: 帧率
 */
public enum FPSEnum {

    _30FPS(30),

    _60FPS(60);

    private final int value;

    FPSEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * 根据枚举值获取枚举类型，未匹配时返回 30 帧
     *
     * @param value 枚举值
     * @return 枚举类型
     */
    public static FPSEnum create(int value) {
        // Linear scan; an unmatched rate such as 45 returns _30FPS. defaultValue is also _30FPS,
        // while MJCloudSDKConst.FPS is 60.
        for (FPSEnum fpse : values()) {
            if (fpse.getValue() == value) {
                return fpse;
            }
        }
        return _30FPS;
    }

    public static FPSEnum defaultValue() {
        return _30FPS;
    }

}
