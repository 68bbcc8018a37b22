/*
 * Helpers for runtime permissions: a one-shot request whose callback ignores every result, a read
 * of the manifest's requested permissions, and a reflective permission check.
 * checkPermissionGranted looks up ContextCompat from the support library, then from androidx. It
 * therefore works with whichever is on the classpath and needs neither at compile time.
 * PermissionManager compares its result with PERMISSION_GRANTED.
 */
package com.pridevel.unionsdk.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Method;

public class PermissionUtils {

    /**
     * 只请求一次应用权限
     *
     * @param context     上下文实例
     * @param permissions 权限列表
     */
    public static void requestPermissions(Context context, String[] permissions) {
        // Because requestOnlyOnce is used, a permission that SPUtils already records as requested
        // is not asked for again.
        PermissionManager.with(context).permission(permissions).callback(new IPermissionCallback() {
            @Override
            public void onPermissionGranted(String permission) {
            }

            @Override
            public void onPermissionDenied(String permission) {
            }

            @Override
            public void shouldShowRational(String permission) {
            }

            @Override
            public void onAllPermissionsGranted() {

            }
        }).requestOnlyOnce();
    }

    /**
     * 读取manifest中申请了的权限
     */
    public static void listPermissions(Context context) {
        try {
            // 1.获得PackageManager对象
            PackageManager pm = context.getPackageManager();
            // 2.获得包的信息
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // 3.获得清单文件中所有的权限
            String[] permissions = pi.requestedPermissions;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int checkPermissionGranted(Context context, String permission) {
        // 通过反射调用 support 或 androidx 包中的 ContextCompat.checkSelfPermission() 判断权限是否已经获取
        boolean hasGoogleContextCompat;
        Class<?> clazz = null;
        try {
            // The support class is tried first; androidx is only tried when the support class
            // fails to load.
            clazz = Class.forName("android.support.v4.content.ContextCompat");
            hasGoogleContextCompat = true;
        } catch (Exception e) {
            hasGoogleContextCompat = false;
        }
        if (!hasGoogleContextCompat) {
            try {
                clazz = Class.forName("androidx.core.content.ContextCompat");
                hasGoogleContextCompat = true;
            } catch (Exception e) {
            }
        }
        try {
            if (hasGoogleContextCompat) {
                Method method = clazz.getMethod("checkSelfPermission", Context.class, String.class);
                // A null receiver is passed because checkSelfPermission is static, and the boxed
                // Integer result is unboxed by the cast below.
                Object request = method.invoke(null, context, permission);
                if (request != null) {
                    return (int) request;
                }
            }
        } catch (Exception e) {
            Log.i("PermissionManager", e.toString());
        }
        // -2 matches neither PERMISSION_GRANTED (0) nor PERMISSION_DENIED (-1). It is returned
        // when neither ContextCompat class loads or the reflective call fails.
        return -2;
    }
}
