/*
 * Three modes whose numeric codes 0x00, 0x01 and 0x02 are exposed through the public value field.
 * No lookup method is provided.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * 画面增强/色彩增强
 */
public enum EnhanceOrSrsEnum {

    /**
     * None。 关闭
     */
    None(0x00),

    /**
     * Enhance。 画面增强
     */
    Enahnce(0x01),

    /**
     * 色彩增强
     */
    ColorEnahnce(0x02);

    private EnhanceOrSrsEnum(int value) {
        this.value = value;
    }

    public final int value;
}
