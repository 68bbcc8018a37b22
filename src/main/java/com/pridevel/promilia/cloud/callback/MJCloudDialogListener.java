/*
 * Callback a dialog invokes when the user confirms it or cancels it.
 */
package com.pridevel.promilia.cloud.callback;

public interface MJCloudDialogListener {

    /**
     * 点击确认
     */
    void onConfirm();

    /**
     * 点击取消
     */
    void onCancel();
}
