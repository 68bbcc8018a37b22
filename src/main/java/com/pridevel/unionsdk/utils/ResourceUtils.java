/*
 * Looks up app resources by name at runtime instead of through compiled R constants. It uses
 * Resources.getIdentifier against the context's own package name, or reflection over the generated
 * R classes. Most getters return only an int id, which is 0 when no resource of that name and type
 * exists; getString with no arguments falls back to the name itself. It also converts dp to
 * pixels, loads fonts by name, and builds a Context whose resources follow the language and
 * country saved by SPUtils.
 */
package com.pridevel.unionsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * ResourceUtils
 */
public class ResourceUtils {

    /**
     * Every id getter goes through here; the given context's package name decides which resources
     * are searched, and an unknown name yields 0.
     */
    protected static int getResourceId(Context context, String resource, String name) {
        return context.getResources().getIdentifier(
                name, resource, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        Resources resources = context.getResources();
        String key = "string";
        String resName = name;
        String packageName = context.getPackageName();
        // An unknown name gives id 0, so getString throws NotFoundException and the catch leaves
        // str as the name: getString(ctx, "btn_ok") returns "btn_ok" when that string is missing.
        int resource = resources.getIdentifier(resName, key, packageName);
        String str = name;
        try {
            str = resources.getString(resource);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getString(Context context, String name, Object... args) {
        // No fallback here: an unknown name reaches getString with id 0 and the exception goes to
        // the caller, while args fill the found string's format placeholders.
        return context.getResources().getString(getStringId(context, name), args);
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static View findViewByName(Context context, View view, String name) {
        return view.findViewById(getResourceId(context, "id", name));
    }

    public static int getDimenId(Context context, String name) {
        return getResourceId(context, "dimen", name);
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, "color", name);
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, "drawable", name);
    }

    public static Drawable getDrawable(Context context, String name) {
        // Resolves the id first, then loads through the Resources getDrawable overload that takes
        // no theme.
        return context.getResources().getDrawable(getDrawableId(context, name));
    }

    public static int getThemeId(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getResourceId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getArrayId(Context context, String name) {
        return getResourceId(context, "array", name);
    }

    /**
     * Loads <package>.R by reflection, picks the nested class whose simple name equals resource
     * (such as "styleable" or "style") and reads its public static field called name. It returns
     * null if the class or field is not found or any reflective step throws.
     */
    private static Object getResource(Context context, String name, String resource) {
        // 获取包名
        String packageNameR = context.getPackageName() + ".R";
        Class r = null;
        try {
            r = Class.forName(packageNameR);
            Class<?>[] classes = r.getClasses();
            Class desireClass = null;
            // A linear scan in which the first nested class with a matching simple name wins.
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getSimpleName().equals(resource)) {
                    desireClass = classes[i];
                    break;
                }
            }
            if (desireClass != null) {
                Field[] fields = desireClass.getFields();
                for (int i = 0; i < fields.length; ++i) {
                    if (fields[i].getName().equals(name)) {
                        return fields[i].get(null);
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static int[] getStyleableArray(Context context, String name) {
        return (int[]) getResource(context, name, "styleable");
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            // Goes straight to the nested class by its binary name R$styleable instead of
            // scanning; any Throwable, such as a missing field or a failed cast, yields null.
            Class localClass = Class.forName(context.getPackageName() + ".R$styleable");
            return (int[]) localClass.getDeclaredField(name).get(null);
        } catch (Throwable localThrowable) {

        }
        return null;
    }


    public static int getStyleableIntArrayIndex(Context context, String name) {
        if (context == null) {
            return 0;
        }
        try {
            Class localClass = Class.forName(context.getPackageName() + ".R$styleable");
            return (int) localClass.getDeclaredField(name).get(null);
        } catch (Throwable localThrowable) {

        }
        return 0;
    }

    public static int getStyleable(Context context, String name) {
        return (int) getResource(context, name, "styleable");
    }

    public static int getStyle(Context context, String name) {
        return (int) getResource(context, name, "style");
    }

    public static int getInteger(Context context, String name) {
        // Returns the resource id of the named integer, not the integer's value.
        return getResourceId(context, "integer", name);
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int dip2pixel(Context context, float dip) {
        // applyDimension scales by display density, and adding 0.5 before the int cast rounds to
        // the nearest pixel: at density 1.5, 1 dip gives 1.5 + 0.5 = 2.0, so 2 px, and 10 dip
        // gives 15.5, so 15 px.
        int pixel = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context
                .getResources().getDisplayMetrics()) + 0.5);
        return pixel;
    }

    /**
     * 获取基于当前语言设置的Context
     * 用于解决多语言兼容问题
     */
    public static Context getContextWithLocale(Context base) {
        String lang = SPUtils.getLang(base);
        String country = SPUtils.getCountry(base);
        // With no saved language the base context is returned unchanged; a saved country alone
        // does not switch the locale.
        if (lang == null || lang.isEmpty()) {
            return base;
        }

        // API 24 and up get a new Context built from a copied configuration; older versions change
        // the configuration of base's Resources in place and return base itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(base, lang, country);
        } else {
            return updateResourcesLegacy(base, lang, country);
        }
    }

    /**
     * 根据资源名称获取字体
     *
     * @param context  上下文
     * @param fontName 字体资源名称
     * @return Typeface 字体对象，如果获取失败返回null
     */
    public static Typeface getFontByName(Context context, String fontName) {
        try {
            int fontResourceId = context.getResources().getIdentifier(
                    fontName,
                    "font",
                    context.getPackageName()
            );
            // getIdentifier returns 0 for an unknown font name, and null is then returned without
            // calling ResourcesCompat.
            if (fontResourceId != 0) {
                return ResourcesCompat.getFont(context, fontResourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static Context updateResources(Context context, String language, String country) {
        Locale locale = new Locale(language, country);
        // Locale.setDefault changes the default for the whole process, not just the returned
        // Context, so formatting elsewhere follows the saved language too.
        Locale.setDefault(locale);

        // Copying leaves the original Resources untouched; only the context from
        // createConfigurationContext carries the new locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context updateResourcesLegacy(Context context, String language, String country) {
        // An empty country, which SPUtils returns when none is saved, gives a locale with a
        // language only.
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        configuration.setLayoutDirection(locale);

        // Mutates the Resources of context, so every user of those Resources sees the new locale,
        // and the same context is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
