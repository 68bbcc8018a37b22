/*
 * Static helpers that each forward one call to an Android framework constructor, getter or setter
 * for job trigger URIs, touch delegates, float properties and editor MIME types. They keep no
 * state and check no API level, so a caller must confirm the running platform has these types
 * before calling.
 */
package plugin.support;

import android.app.job.JobInfo;
import android.net.Uri;
import android.util.FloatProperty;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import java.util.Map;

public final class NewerApiOutline {
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static Object getFloatProperty(FloatProperty floatProperty, Object obj) {
        return floatProperty.get(obj);
    }

    public static String getFloatPropertyName(FloatProperty floatProperty) {
        return floatProperty.getName();
    }

    public static void doNothing() {
    }

    public static void setFloatProperty(FloatProperty floatProperty, Object obj, float f) {
        floatProperty.setValue(obj, f);
    }

    /**
     * Overwrites the field outright; the given array is stored as is, not merged with earlier
     * values.
     */
    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        editorInfo.contentMimeTypes = contentMimeTypes;
    }
}
