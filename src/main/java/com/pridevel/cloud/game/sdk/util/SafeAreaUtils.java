/*
 * Computes the landscape safe area of the current window as a normalized "left,top,width,height"
 * string and stores it in the public static safeArea field, which ToolUtils.getBootStrapData
 * appends as-is. On API 30 and above it reads window bounds plus system-bar and cutout insets from
 * WindowMetrics. Below that it uses the display's real size and, only when the context is an
 * Activity, the decor view's root insets. Only left and right insets are used: top stays 0 and
 * height stays full. Each early-exit path resets the field to the full-screen value.
 */
package com.pridevel.cloud.game.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.util.Locale;

public final class SafeAreaUtils {
    /**
     * Holds the full-screen value "0.000,0.000,1.000,1.000" until getLandscapeSafeArea runs, and
     * is overwritten on every call.
     */
    public static String safeArea = "0.000,0.000,1.000,1.000";
    private static final int MIN_HORIZONTAL_INSET_DP = 24;
    private SafeAreaUtils() {}

    public static void getLandscapeSafeArea(Context context) {
        if (context == null) {
            safeArea = "0.000,0.000,1.000,1.000";
            return;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            safeArea = "0.000,0.000,1.000,1.000";
            return;
        }

        int screenWidth;
        int screenHeight;
        int leftInset;
        int rightInset;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            screenWidth = bounds.width();
            screenHeight = bounds.height();

            WindowInsets insets = metrics.getWindowInsets();
            // getInsetsIgnoringVisibility counts the bars even while they are hidden, so an
            // immersive window still keeps clear of where they can appear.
            Insets systemBars = insets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.systemBars());
            leftInset = systemBars.left;
            rightInset = systemBars.right;

            DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout != null) {
                // Taking the larger of the bar inset and the cutout safe inset on each side covers
                // whichever one intrudes further.
                leftInset = Math.max(leftInset, cutout.getSafeInsetLeft());
                rightInset = Math.max(rightInset, cutout.getSafeInsetRight());
            }
        } else {
            Point realSize = getLegacyRealSize(wm);
            screenWidth = realSize.x;
            screenHeight = realSize.y;
            leftInset = 0;
            rightInset = 0;

            android.view.WindowInsets rootInsets = getLegacyRootWindowInsets(context);
            if (rootInsets != null) {
                leftInset = rootInsets.getSystemWindowInsetLeft();
                rightInset = rootInsets.getSystemWindowInsetRight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    DisplayCutout cutout = rootInsets.getDisplayCutout();
                    if (cutout != null) {
                        leftInset = Math.max(leftInset, cutout.getSafeInsetLeft());
                        rightInset = Math.max(rightInset, cutout.getSafeInsetRight());
                    }
                }
            }
        }

        if (screenWidth <= 0 || screenHeight <= 0) {
            safeArea = "0.000,0.000,1.000,1.000";
            return;
        }

        // No horizontal inset reported: apply a minimal pad on both side edges; the vertical extent stays full.
        if (leftInset == 0 && rightInset == 0) {
            // At density 2.75, 24 dp rounds to 66 px on each side.
            int pad = dpToPx(context, MIN_HORIZONTAL_INSET_DP);
            leftInset = pad;
            rightInset = pad;
        }

        int clampedLeft = clamp(leftInset, 0, screenWidth);
        int clampedRight = clamp(rightInset, 0, screenWidth);

        int safeX = clampedLeft;
        int safeY = 0;
        int safeW = screenWidth - clampedLeft - clampedRight;
        int safeH = screenHeight;

        // If both insets together exceed the width, the width is floored at zero instead of going
        // negative.
        if (safeW < 0) safeW = 0;

        // For example, width 2400 with left 110 and right 0 yields "0.046,0.000,0.954,1.000".
        double left = safeX / (double) screenWidth;
        double top = safeY / (double) screenHeight;
        double width = safeW / (double) screenWidth;
        double height = safeH / (double) screenHeight;

        // Locale.US forces a dot as the decimal separator, so locales that use a decimal comma
        // cannot break the comma-separated fields.
        safeArea = String.format(Locale.US, "%.3f,%.3f,%.3f,%.3f",
                left, top, width, height);
    }

    private static Point getLegacyRealSize(WindowManager wm) {
        Point point = new Point();
        wm.getDefaultDisplay().getRealSize(point);
        return point;
    }

    private static android.view.WindowInsets getLegacyRootWindowInsets(Context context) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        return activity.getWindow().getDecorView().getRootWindowInsets();
    }

    private static int dpToPx(Context context, int dp) {
        return (int) Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
