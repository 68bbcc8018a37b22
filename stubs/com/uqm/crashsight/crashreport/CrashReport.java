// Stand-in for the CrashSight crash-report SDK's CrashReport (closed SDK, not served). It does not
// upload: an uncaught exception is recorded as a JSON report file under files/crashsight/ (with the
// app id, user id and server URL it would have gone to), then the previous handler runs.
package com.uqm.crashsight.crashreport;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public class CrashReport {

    private static final String TAG = "CrashReport";
    private static volatile String serverUrl;
    private static volatile String userId;
    private static volatile boolean installed;

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static synchronized void initCrashReport(Context context, final String appId, boolean isDebug) {
        if (installed || context == null) {
            return;
        }
        installed = true;
        final File dir = new File(context.getApplicationContext().getFilesDir(), "crashsight");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                StringWriter stack = new StringWriter();
                throwable.printStackTrace(new PrintWriter(stack));
                JSONObject report = new JSONObject();
                report.put("appId", appId);
                report.put("userId", userId);
                report.put("serverUrl", serverUrl);
                report.put("thread", thread.getName());
                report.put("time", System.currentTimeMillis());
                report.put("stack", stack.toString());
                if (dir.isDirectory() || dir.mkdirs()) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, "crash_" + System.currentTimeMillis() + ".json"))) {
                        out.write(report.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "record crash failed", e);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
        if (isDebug) {
            Log.d(TAG, "crash report installed, appId = " + appId);
        }
    }
}
