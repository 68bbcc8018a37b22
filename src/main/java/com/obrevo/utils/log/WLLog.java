package com.obrevo.utils.log;

import android.util.Log;

/** SDK log. Errors are always written; the rest only after openLog(true, level) at or below their priority. */
public final class WLLog {
    private static volatile boolean sOpen = false;
    private static volatile int sLevel = Log.VERBOSE;

    private WLLog() {
    }

    public static void openLog(boolean open, int level) {
        sOpen = open;
        sLevel = level;
    }

    private static boolean enabled(int priority) {
        return sOpen && priority >= sLevel;
    }

    public static void v(String tag, String msg) {
        if (enabled(Log.VERBOSE)) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled(Log.DEBUG)) Log.d(tag, String.valueOf(msg));
    }

    /** Debug detail such as full message bodies: written only when the log is open at VERBOSE. */
    public static void debug_d(String tag, String msg) {
        if (enabled(Log.VERBOSE)) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled(Log.INFO)) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (enabled(Log.WARN)) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }
}
