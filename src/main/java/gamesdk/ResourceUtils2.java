/*
 * Looks up resources by name in the caller's package through Resources.getIdentifier and turns
 * them into ids, drawables, strings, a font or pixel sizes. The id helpers return 0 when no
 * resource has that name.
 */
package gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * 资源操作工具类，提供了一些常用资源查询操作
 */
public abstract class ResourceUtils2 {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getDrawableId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /**
     * An unknown name gives id 0, and getDrawable then throws Resources.NotFoundException.
     */
    public static Drawable getDrawable2(Activity activity, String name) {
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier(name, "drawable", activity.getPackageName());
        Drawable drawable = resources.getDrawable(resourceId);
        return drawable;
    }

    /**
     * When no string resource matches, id 0 makes getString throw NotFoundException, and the name
     * itself is returned instead.
     */
    public static String getStringByName(Context context, String name) {
        try {
            int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
            name = context.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns null when the bold font resource is missing or loading it throws.
     */
    public static Typeface getSourceHanSerifFont(Activity activity) {
        try {
            int fontResId = activity.getResources().getIdentifier("source_han_serif_cn_bold", "font", activity.getPackageName());
            if (fontResId != 0) {
                return ResourcesCompat.getFont(activity, fontResId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10 dp at density 1.5 gives 15.0
     * and 15 px, and 1 dp at density 1.5 gives 1.5, which becomes 2.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return (int) (value + 0.5);
    }
}
