/*
 * Message severities, each with its lower-case type string; for example, WARN gives "warn".
 */
package com.obrevo.solid.entity._enum;

public enum MsgTypeEnum {
    ERROR("error"), WARN("warn"), INFO("info");

    private final String type;

    MsgTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
