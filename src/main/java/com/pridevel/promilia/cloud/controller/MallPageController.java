/*
 * Opens the mall dialog for the current user, either right away from a fresh cached product list
 * or after fetching one over HTTP. open() saves the source, listener, user id and start time in
 * pending fields, and the HTTP callback later reads them in showMall or showFailure. The
 * requesting flag allows only one fetch at a time, and release() turns any later result into a
 * no-op apart from the cache update in showMall. While a fetch runs, a loading dialog owned by
 * this instance is shown, and it is dismissed when the request finishes or on release.
 */
package com.pridevel.promilia.cloud.controller;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.entity.ProductListResult;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.manager.MallProductListCache;
import com.pridevel.promilia.cloud.ui.MallDialogFragment;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * Opens the mall dialog, using a fresh cached product list or fetching one
 * first.
 */
public final class MallPageController {

    private final FragmentActivity activity;
    /**
     * Unique to each instance via identityHashCode, so this controller dismisses only the loading
     * dialog it showed.
     */
    private final String loadingOwner;

    private boolean requesting;
    private boolean released;
    private int pendingSource;
    private MallDialogFragment.OnRechargeSuccessListener pendingRechargeSuccessListener;
    private String pendingRequestUserId;
    private long pendingRequestStartElapsedRealtime;
    /**
     * -1 means no fetch has been recorded with the cache; showMall passes it back so the cache can
     * match the response to its request.
     */
    private long pendingRequestCacheVersion = -1L;

    /**
     * A single callback instance is reused, so the pending fields hold the state of the one
     * outstanding request.
     */
    private final HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(Object data) {
            showMall(data);
        }

        @Override
        public void onFailure(int code, String message) {
            showFailure(code, message);
        }
    };

    public MallPageController(@NonNull FragmentActivity activity) {
        this.activity = activity;
        this.loadingOwner = "mall_products@" + System.identityHashCode(this);
    }

    public void open(int source,
                     @Nullable MallDialogFragment.OnRechargeSuccessListener listener) {
        // A second open while a fetch is pending is ignored rather than queued.
        if (released || requesting || !isHostReady()) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (MallDialogFragment.isShowing(fragmentManager)) {
            return;
        }

        String requestUserId = getCurrentUserId();
        long requestStartElapsedRealtime = SystemClock.elapsedRealtime();
        ProductListResult cachedProducts = MallProductListCache.getFreshForManualOpen(
                requestUserId,
                requestStartElapsedRealtime
        );

        // The pending fields are set even on a cache hit because showMallWithProducts reads the
        // source and listener from them.
        requesting = true;
        pendingSource = source;
        pendingRechargeSuccessListener = listener;
        pendingRequestUserId = requestUserId;
        pendingRequestStartElapsedRealtime = requestStartElapsedRealtime;
        if (cachedProducts != null) {
            requesting = false;
            showMallWithProducts(cachedProducts);
            return;
        }
        // Registers the fetch with the cache before sending it; the returned version is kept for
        // cacheManualOpenSuccess.
        pendingRequestCacheVersion = MallProductListCache.recordManualOpenRequest(
                requestUserId,
                requestStartElapsedRealtime
        );
        DialogManager.getInstance().showOwnedLoading(loadingOwner, null);
        HttpManager.getProductList(callback);
    }

    /**
     * Idempotent. It clears the request flag and pending state, so a late HTTP result finds
     * finishRequest false and shows nothing.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        requesting = false;
        clearPendingState();
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
    }

    private void showMall(@Nullable Object data) {
        // Any result that is not a ProductListResult, including null, is treated as failure code
        // 1000 with an empty message.
        if (!(data instanceof ProductListResult)) {
            showFailure(1000, "");
            return;
        }
        ProductListResult productList = (ProductListResult) data;
        // The list is cached before checking that the request is still active, so a response that
        // arrives after release still reaches the cache.
        MallProductListCache.cacheManualOpenSuccess(
                pendingRequestUserId,
                pendingRequestStartElapsedRealtime,
                pendingRequestCacheVersion,
                productList
        );
        if (!finishRequest() || !isHostReady()) {
            return;
        }
        showMallWithProducts(productList);
    }

    /**
     * Every exit path clears the pending state; on success the dialog has already copied the
     * source and listener before they are cleared.
     */
    private void showMallWithProducts(@NonNull ProductListResult productList) {
        if (!isHostReady()) {
            clearPendingState();
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (MallDialogFragment.isShowing(fragmentManager)) {
            clearPendingState();
            return;
        }
        MallDialogFragment dialog = MallDialogFragment.newInstance(pendingSource);
        dialog.setInitialProductList(productList);
        dialog.setOnRechargeSuccessListener(pendingRechargeSuccessListener);
        clearPendingState();
        dialog.show(fragmentManager);
    }

    /**
     * A failure with no request outstanding, such as a duplicate callback or one after release, is
     * dropped without a toast.
     */
    private void showFailure(int code, @Nullable String message) {
        if (!finishRequest()) {
            return;
        }
        clearPendingState();
        LogUtils.dev("open mall page failed, code=" + code);
        // Codes 76005 and 401 are logged but get no toast.
        if (isHostReady()
                && code != 76005
                && code != 401) {
            MJToast.show(activity, MJCloudErrorMessageFormatter.format(code, message));
        }
    }

    /**
     * Returns true only when a request was outstanding and the controller has not been released;
     * the owned loading is dismissed whenever a request was outstanding.
     */
    private boolean finishRequest() {
        if (!requesting) {
            return false;
        }
        requesting = false;
        DialogManager.getInstance().dismissOwnedLoading(loadingOwner);
        return !released;
    }

    private void clearPendingState() {
        pendingSource = 0;
        pendingRechargeSuccessListener = null;
        pendingRequestUserId = null;
        pendingRequestStartElapsedRealtime = 0L;
        pendingRequestCacheVersion = -1L;
    }

    @Nullable
    private static String getCurrentUserId() {
        if (!UserManager.isLoggedIn()) {
            return null;
        }
        String userId = UserManager.getOpenId();
        if (userId == null || userId.trim().isEmpty()) {
            return null;
        }
        return userId;
    }

    /**
     * Also returns false after the fragment manager has saved state, so no dialog is shown once
     * the activity is saving its state.
     */
    private boolean isHostReady() {
        return !activity.isFinishing()
                && !activity.isDestroyed()
                && !activity.getSupportFragmentManager().isStateSaved();
    }
}
