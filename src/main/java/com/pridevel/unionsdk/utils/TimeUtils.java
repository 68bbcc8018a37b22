/*
 * Formats a millisecond epoch timestamp as "yyyy.MM.dd HH:mm:ss" in the device's default time
 * zone.
 */
package com.pridevel.unionsdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

    /**
     * 将时间戳转换为正常时间
     *
     * @param l
     * @return
     */
    public static String stampToDate(long l) {
        String res;
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = new Date(l);
        res = simpleDateFormat.format(date);
        return res;
    }

}
