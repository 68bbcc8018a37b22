/*
 * Joins code and message, so format(404, "x") gives "404: x" and a null message gives "404: null".
 */
package com.pridevel.promilia.cloud.utils;

public final class MJCloudErrorMessageFormatter {

    private MJCloudErrorMessageFormatter() {
    }

    public static String format(int errCode, String msg) {
        return errCode + ": " + msg;
    }
}
