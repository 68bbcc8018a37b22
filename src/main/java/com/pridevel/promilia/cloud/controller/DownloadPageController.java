/*
 * Fetches fresh download info for a host activity and shows it in a dialog. open() sets requesting
 * and shows an owned loading indicator, and the callback clears both, then shows the dialog or an
 * error toast. After release() the callback is unregistered and any late result is ignored.
 */
package com.pridevel.promilia.cloud.controller;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.manager.DownloadInfoManager;
import com.pridevel.promilia.cloud.ui.DownloadDialogFragment;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * 下载页控制器：下载信息拉取、展示与错误提示统一收敛在此。
 */
public final class DownloadPageController {

    private final FragmentActivity activity;
    private final String loadingOwner;
    private boolean requesting;
    private boolean released;

    /** 本页发起的下载信息拉取回调 */
    private final DownloadInfoManager.Callback callback = new DownloadInfoManager.Callback() {
        @Override
        public void onSuccess(MJCloudSDKConst.DownloadInfo.Snapshot snapshot) {
            if (!finishRequest() || !isHostReady()) {
                return;
            }
            DownloadDialogFragment.newInstance(snapshot).show(activity.getSupportFragmentManager());
        }

        @Override
        public void onFailure(int code, String message) {
            showFailure(code, MJCloudErrorMessageFormatter.format(code, message));
        }
    };

    public DownloadPageController(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.loadingOwner = "download_info@" + System.identityHashCode(this);
    }

    public void open() {
        // Skips when released, already fetching, the host is not ready, or the dialog is already
        // up, so repeated opens cannot stack loadings or dialogs.
        if (released || requesting || !isHostReady()
                || DownloadDialogFragment.isShowing(activity.getSupportFragmentManager())) {
            return;
        }
        requesting = true;
        DialogManager.getInstance().showOwnedLoading(loadingOwner, null);
        DownloadInfoManager.fetchFresh(callback);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        // Clearing requesting here makes any result delivered after release fail finishRequest at
        // once.
        requesting = false;
        // 主动摘除 callback，避免释放后迟到的回调继续处理
        DownloadInfoManager.unregister(callback);
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
    }

    private boolean finishRequest() {
        if (!requesting) {
            return false;
        }
        requesting = false;
        // The callback is unregistered when each fetch completes as well as on release.
        DownloadInfoManager.unregister(callback);
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
        return !released;
    }

    private void showFailure(int code, String msg) {
        if (!finishRequest()) {
            return;
        }
        LogUtils.dev("open download page failed, code=" + code);
        // 76005 与 401 不弹出提示
        if (!isHostReady() || code == 76005 || code == 401) {
            return;
        }
        MJToast.show(activity, msg);
    }

    /**
     * Checked by open() and by both callback paths; a result arriving while the activity is
     * finishing, destroyed or past onSaveInstanceState is dropped.
     */
    private boolean isHostReady() {
        return !activity.isFinishing()
                && !activity.isDestroyed()
                && !activity.getSupportFragmentManager().isStateSaved();
    }
}
