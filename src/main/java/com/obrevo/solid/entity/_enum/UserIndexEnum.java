package com.obrevo.solid.entity._enum;

/**
 * Game-pad player slots. Each slot owns one bit of the "used" mask, e.g. slot 2 is bit 4.
 */
public enum UserIndexEnum {
    USER_INDEX_0(0), USER_INDEX_1(1), USER_INDEX_2(2), USER_INDEX_3(3);

    public final int userIndex;
    public final int value;

    UserIndexEnum(int userIndex) {
        this.userIndex = userIndex;
        this.value = 1 << userIndex;
    }

    /** The mask bit of userIndex, or null when there is no such slot. */
    public static Integer findUserIndexValue(int userIndex) {
        for (UserIndexEnum item : values()) {
            if (item.userIndex == userIndex) {
                return item.value;
            }
        }
        return null;
    }

    /** The lowest slot whose bit is clear in usedMask, or null when every slot is taken. */
    public static Integer genUserIndex(int usedMask) {
        for (UserIndexEnum item : values()) {
            if ((usedMask & item.value) == 0) {
                return item.userIndex;
            }
        }
        return null;
    }
}
