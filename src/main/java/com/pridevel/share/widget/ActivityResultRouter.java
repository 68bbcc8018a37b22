/*
 * Static registry that keeps one handler per request code; registering a code again replaces the
 * earlier handler.
 */
package com.pridevel.share.widget;

import android.content.Intent;
import android.util.SparseArray;

public class ActivityResultRouter {

    private static final SparseArray<ActivityResultHandler> handlers = new SparseArray<>();

    public static void register(int requestCode, ActivityResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    public static void unregister(int requestCode) {
        handlers.remove(requestCode);
    }

    static void dispatch(int requestCode, int resultCode, Intent data) {
        // Results for codes with no registered handler are dropped.
        ActivityResultHandler handler = handlers.get(requestCode);
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
