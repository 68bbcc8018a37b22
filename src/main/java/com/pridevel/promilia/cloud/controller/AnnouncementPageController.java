/*
 * Opens the announcement list for a host activity. open() shows an owned loading indicator and
 * fetches a fresh list, and the shared callback hides it, then shows the list dialog, an
 * empty-list toast or an error toast. The requesting and released flags gate each step: a second
 * open while a fetch is pending does nothing, and a result arriving after release() is dropped.
 */
package com.pridevel.promilia.cloud.controller;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.manager.AnnouncementManager;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.ui.AnnouncementDialogFragment;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.List;

/**
 * 公告页控制器：公告列表拉取、展示与错误提示统一收敛在此。
 */
public final class AnnouncementPageController {

    private final FragmentActivity activity;
    private final String loadingOwner;
    /**
     * True only between open() starting a fetch and the first result or release(); a second result
     * finds it false and is ignored.
     */
    private boolean requesting;
    private boolean released;

    /** 本页发起的公告列表拉取回调 */
    private final HttpCallback callback = new HttpCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object data) {
            // finishRequest runs first so the loading indicator is dismissed even when the host
            // can no longer show anything.
            if (!finishRequest() || !isHostReady()) {
                return;
            }
            List list = (List) data;
            // An empty list shows a toast instead of opening an empty dialog.
            if (list.isEmpty()) {
                MJToast.show(activity, R.string.mj_cloud_announcement_empty);
                return;
            }
            AnnouncementDialogFragment.newInstance(list).show(activity.getSupportFragmentManager());
        }

        @Override
        public void onFailure(int code, String message) {
            showFailure(code, MJCloudErrorMessageFormatter.format(code, message));
        }
    };

    public AnnouncementPageController(@NonNull FragmentActivity activity) {
        this.activity = activity;
        // Key for the loading indicator this instance shows and dismisses; the identity hash keeps
        // it apart from other controllers' keys.
        this.loadingOwner = "announcement_list@" + System.identityHashCode(this);
    }

    public void open() {
        // Skips when released, already fetching, the host is not ready, or the dialog is already
        // up, so repeated opens cannot stack loadings or dialogs.
        if (released || requesting || !isHostReady()
                || AnnouncementDialogFragment.isShowing(activity.getSupportFragmentManager())) {
            return;
        }
        requesting = true;
        DialogManager.getInstance().showOwnedLoading(loadingOwner, null);
        AnnouncementManager.fetchFreshList(callback);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        requesting = false;
        // 主动摘除 callback，避免释放后迟到的回调继续处理
        AnnouncementManager.unregisterListCallback(callback);
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
    }

    /**
     * Returns false when no fetch is pending, for example after release() has cleared requesting,
     * so a late or duplicate result does nothing.
     */
    private boolean finishRequest() {
        if (!requesting) {
            return false;
        }
        requesting = false;
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
        return !released;
    }

    private void showFailure(int code, String msg) {
        if (!finishRequest()) {
            return;
        }
        LogUtils.dev("open announcement page failed, code=" + code);
        // 76005 与 401 不弹出提示
        if (!isHostReady() || code == 76005 || code == 401) {
            return;
        }
        MJToast.show(activity, msg);
    }

    /**
     * A finishing, destroyed or state-saved activity should not receive new fragment transactions,
     * so results are dropped unless all three checks pass.
     */
    private boolean isHostReady() {
        return !activity.isFinishing()
                && !activity.isDestroyed()
                && !activity.getSupportFragmentManager().isStateSaved();
    }
}
