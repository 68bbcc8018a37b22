package com.pridevel.unionsdk.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 该Activity仅作用于权限请求的回调结果
 */
public class PermissionActivity extends Activity {
    public static final String KEY_PERMISSIONS = "permissions";
    private static final int RC_REQUEST_PERMISSION = 100;

    /**
     * Only one callback is held at a time. Each request replaces it, and it is released once the
     * result has been delivered.
     */
    private static IPermissionCallback CALLBACK;
    /**
     * False when the caller has already reported one of its permissions denied without asking.
     */
    private static boolean OTHERS_GRANTED;

    public static void request(Context context,
                               String[] permissions,
                               IPermissionCallback callback,
                               boolean othersGranted) {
        CALLBACK = callback;
        OTHERS_GRANTED = othersGranted;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // The context may be an Application or Service. Starting an activity from a non-activity
        // context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!getIntent().hasExtra(KEY_PERMISSIONS)) {
            return;
        }
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        requestPermissions(permissions, RC_REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        if (requestCode != RC_REQUEST_PERMISSION) {
            return;
        }
        // After a denial, shouldShowRequestPermissionRationale is true if the user may be asked
        // again and false after "don't ask again". That splits the two denial callbacks below.
        boolean mustShowRational[] = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            mustShowRational[i] = shouldShowRequestPermissionRationale(permissions[i]);
        }

        int grantedCount = 0;
        for (int i = 0, n = permissions.length; i < n; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {// 不允许
                if (mustShowRational[i]) {// 提示需要向用户说明权限用途
                    CALLBACK.shouldShowRational(permissions[i]);
                } else {// 权限被拒绝，且选择不再提醒
                    CALLBACK.onPermissionDenied(permissions[i]);
                }
            } else {// 权限被授予
                CALLBACK.onPermissionGranted(permissions[i]);
                grantedCount++;
            }
        }
        // Counts only the permissions sent to this activity, which can be a subset of what the
        // caller originally asked for; the caller says whether the rest are granted.
        if (OTHERS_GRANTED && permissions.length > 0 && grantedCount == permissions.length) {
            CALLBACK.onAllPermissionsGranted();
        }
        CALLBACK = null;
        finish();// 由于仅作用于回调结果，所以一旦判断到回调就可以直接Finish掉自己
    }
}
