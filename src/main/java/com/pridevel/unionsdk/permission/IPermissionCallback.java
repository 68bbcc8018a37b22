/*
 * Receives per-permission results from PermissionManager and PermissionActivity, plus a final
 * all-granted notice.
 */
package com.pridevel.unionsdk.permission;

public interface IPermissionCallback {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void shouldShowRational(String permission);

    /**
     * 当所有业务要求的权限都被授予才会回调该方法
     */
    void onAllPermissionsGranted();
}
