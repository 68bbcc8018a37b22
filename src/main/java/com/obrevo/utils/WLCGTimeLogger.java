/*
 * Records the milliseconds elapsed from construction to each named split and dumps them as JSON
 * together with the label. Adding splits and dumping are synchronized on the instance, so splits
 * added from several threads keep each name paired with its time.
 */
package com.obrevo.utils;

import android.os.SystemClock;

import com.obrevo.utils.log.WLLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Collects named split times since its creation; dumpLogToJSONObject reports them. */
public final class WLCGTimeLogger {
    private final String label;
    /**
     * elapsedRealtime is monotonic and counts deep sleep, so changes to the wall clock don't skew
     * the splits.
     */
    private final long startTime = SystemClock.elapsedRealtime();
    /**
     * Parallel lists: index i of names and index i of times belong to the same split.
     */
    private final List<String> names = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();

    public WLCGTimeLogger(String label) {
        this.label = label;
    }

    public void addSplit(String splitName) {
        addSplit(splitName, false);
    }

    /** log = true also writes the split to the debug log. */
    public synchronized void addSplit(String splitName, boolean log) {
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        names.add(splitName);
        times.add(elapsed);
        if (log) {
            WLLog.d(label, splitName + " +" + elapsed + "ms");
        }
    }

    public synchronized JSONObject dumpLogToJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("label", label);
            JSONArray splits = new JSONArray();
            for (int i = 0; i < names.size(); i++) {
                // A split "connect" taken 120 ms after construction gives
                // {"name":"connect","time":120}; repeated names stay as separate entries in call
                // order.
                splits.put(new JSONObject().put("name", names.get(i)).put("time", times.get(i)));
            }
            json.put("splits", splits);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
