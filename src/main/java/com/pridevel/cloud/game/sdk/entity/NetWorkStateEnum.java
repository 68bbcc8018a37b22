/*
 * Network status display modes 1 to 3, with lookup by value.
 */
package com.pridevel.cloud.game.sdk.entity;

/**
 * @Description 网络状态显示状态
 */
public enum NetWorkStateEnum {

    /**
     * 隐藏全部
     */
    HIDE_ALL(1),

    /**
     * 默认显示
     */
    DEFAULT_SHOW(2),

    /**
     * 详情显示
     */
    DETAIL_SHOW(3);

    private int value;

    NetWorkStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan; an unmatched value such as 0 returns DEFAULT_SHOW, the same as getDefaultValue.
     */
    public static final NetWorkStateEnum create(int value) {
        for (NetWorkStateEnum nwse : values()) {
            if (nwse.getValue() == value) {
                return nwse;
            }
        }
        return DEFAULT_SHOW;
    }

    public static final NetWorkStateEnum getDefaultValue() {
        return DEFAULT_SHOW;
    }
}
