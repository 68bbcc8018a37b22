/*
 * Sorts a permission list into ones already granted, which are reported at once through the
 * callback, and ones still missing, which are handed with the same callback to PermissionActivity
 * for a system request. Configure with with(), permission() and callback(), then call request() or
 * requestOnlyOnce(). The callback must be set first, because both methods either call it directly
 * or pass it on. requestOnlyOnce() also records each permission it asks for through SPUtils, so
 * later calls report that permission denied without asking. It also tells the activity whether the
 * all-granted notice may still fire.
 */
package com.pridevel.unionsdk.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pridevel.unionsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private final Context context;
    private String[] permissions;
    private IPermissionCallback callback;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    public PermissionManager permission(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionManager callback(IPermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        if (this.permissions == null || this.permissions.length <= 0) {
            return;
        }
        List<String> ungrantedPermissions = new ArrayList<>();
        for (int i = 0; i < this.permissions.length; i++) {
            // Comparing against PERMISSION_GRANTED means the -2 fallback from
            // checkPermissionGranted counts as ungranted, so that permission is requested.
            if (PermissionUtils.checkPermissionGranted(context, this.permissions[i])
                    == PackageManager.PERMISSION_GRANTED) {// 已授权
                callback.onPermissionGranted(this.permissions[i]);
            } else {// 未授权权限，加入队列
                ungrantedPermissions.add(this.permissions[i]);
            }
        }
        int ungrantedCount = ungrantedPermissions.size();
        if (ungrantedCount > 0) {
            String[] permissions = ungrantedPermissions.toArray(new String[ungrantedCount]);
            // Passes true because nothing was reported denied here, so onAllPermissionsGranted
            // depends only on the activity's own results.
            PermissionActivity.request(context, permissions, callback, true);
        }
    }

    public void requestOnlyOnce() {
        if (this.permissions == null || this.permissions.length <= 0) {
            return;
        }
        List<String> ungrantedPermissions = new ArrayList<>();
        boolean deniedBefore = false;
        for (int i = 0; i < this.permissions.length; i++) {
            if (PermissionUtils.checkPermissionGranted(context, this.permissions[i])
                    == PackageManager.PERMISSION_GRANTED) {// 已授权
                callback.onPermissionGranted(this.permissions[i]);
            } else { // 未授权权限
                //判断此权限是否请求过
                boolean ifRequested = SPUtils.checkPermissionRequested(context, this.permissions[i]);
                if (ifRequested) {// 如果已经请求过直接回调拒绝
                    callback.onPermissionDenied(this.permissions[i]);
                    deniedBefore = true;
                } else {
                    // 未请求过权限，加入队列
                    ungrantedPermissions.add(this.permissions[i]);
                    // 本地记录已经请求该权限
                    SPUtils.setPermissionRequested(context, this.permissions[i]);
                }

            }
        }
        int ungrantedCount = ungrantedPermissions.size();
        if (ungrantedCount > 0) {
            String[] permissions = ungrantedPermissions.toArray(new String[ungrantedCount]);
            // Take three permissions where one is granted, one was asked before and one is new.
            // Only the new one is requested and false is passed, so onAllPermissionsGranted is not
            // called even if the user grants it.
            PermissionActivity.request(context, permissions, callback, !deniedBefore);
        }
    }

}
