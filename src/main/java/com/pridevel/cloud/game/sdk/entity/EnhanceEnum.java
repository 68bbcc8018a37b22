/*
 * Image enhancement modes with values 0, 1, 3 and 4 and a display label. toString returns the
 * label, so string conversion shows the text. There is no lookup by value.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * @Description 画面增强枚举值
 */
public enum EnhanceEnum {
    关闭(0, "关闭"),
    图像增强(1, "图像增强"),
    图像增强_色彩增强(3, "图像增强&色彩增强"),
    色彩增强(4, "色彩增强");

    public final int value;
    public final String desc;

    EnhanceEnum(int value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    @Override
    public String toString() {
        return this.desc;
    }
}
