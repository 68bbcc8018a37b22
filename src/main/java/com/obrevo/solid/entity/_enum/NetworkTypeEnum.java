package com.obrevo.solid.entity._enum;

public enum NetworkTypeEnum {
    NONE(0), WIFI(1), MOBILE(2), ETHERNET(3), UNKNOWN(-1);

    /** The number sent in reports ("nc"). */
    public final int reportValue;

    NetworkTypeEnum(int reportValue) {
        this.reportValue = reportValue;
    }
}
