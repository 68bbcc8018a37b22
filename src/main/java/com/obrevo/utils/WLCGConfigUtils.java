package com.obrevo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WLCGConfigUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private WLCGConfigUtils() {
    }

    /** Runs at once when called on the main thread, otherwise posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Both urls in random order, so load spreads over the primary and the backup host. */
    public static List<String> randomUrl(String url, String backupUrl) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        urls.add(backupUrl);
        Collections.shuffle(urls);
        return urls;
    }
}
