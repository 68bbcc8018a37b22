package plugin.support;

import android.app.job.JobInfo;
import android.net.Uri;
import android.util.FloatProperty;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

/**
 * Each method wraps one platform API that exists only on newer Android releases, so callers must
 * check the API level before calling any of them.
 */
public final /* synthetic */ class cgdlq$$ExternalSyntheticApiModelOutline0 {
    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static Object m(FloatProperty floatProperty, Object obj) {
        return floatProperty.get(obj);
    }

    public static String m(FloatProperty floatProperty) {
        return floatProperty.getName();
    }

    /**
     * Does nothing, whatever the API level.
     */
    public static void m() {
    }

    public static void m(FloatProperty floatProperty, Object obj, float f) {
        floatProperty.setValue(obj, f);
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the caller's array itself, so later changes to that array show up in the
        // EditorInfo.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
