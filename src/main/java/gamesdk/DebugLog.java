/*
 * Writes debug-level log lines with a fixed tag and prefix, only while debugEnabled is true.
 */
package gamesdk;

import android.util.Log;

public abstract class DebugLog {
    public static boolean debugEnabled;

    public static void log(String s) {
        if (debugEnabled) {
            Log.d((String)"Pridevel_gamesdk", (String)("[DEBUG] " + s));
        }
    }
}
