package com.pridevel.promilia.cloud.manager;

import android.os.Handler;
import android.os.Looper;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * App-global polling driver for mall purchase asset detection.
 * <p>
 * After a purchase this poller requests the user asset once per second and requests one
 * mall refresh when the asset has increased.
 * <p>
 * The blocking phase is 3s, after which the poller dismisses the loading; the silent phase
 * then continues polling up to 10s total.
 */
public final class MallPaymentAssetPoller {

    private static final String TAG = "MJ_Mall_Asset_Poller";
    private static final long POLL_INTERVAL_MS = 1000L;
    private static final long BLOCKING_PHASE_MAX_MS = 3000L; // blocking loading window
    private static final long SILENT_PHASE_MAX_MS = 7000L;   // polling continues, no blocking

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MallPaymentAssetPoller sInstance;

    /**
     * tick runs on the main thread. The non-volatile state fields are shared with start and stop
     * without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile OnMallRefreshRequestListener refreshListener;
    private boolean active;
    /**
     * Advances by POLL_INTERVAL_MS per tick rather than by measured time.
     */
    private long elapsedMs;            // polling time since start, excluding HTTP await time
    private boolean blockingLoadingShowing;

    // Baseline for detecting a change after the purchase.
    private long basePaidMinutes;
    private long baseFreeMinutes;
    private long baseCardRemainingMillis;
    private boolean baseCardEffective;

    public interface OnMallRefreshRequestListener {
        /**
         * Return true when the refresh was taken. On false with clearBlockingMask, the poller
         * dismisses the loading itself.
         */
        boolean onRefreshRequested(boolean clearBlockingMask);
    }

    public static MallPaymentAssetPoller getInstance() {
        if (sInstance == null) {
            synchronized (MallPaymentAssetPoller.class) {
                if (sInstance == null) {
                    sInstance = new MallPaymentAssetPoller();
                }
            }
        }
        return sInstance;
    }

    private MallPaymentAssetPoller() {
    }

    public void setRefreshListener(OnMallRefreshRequestListener listener) {
        this.refreshListener = listener;
    }

    /** Capture the current asset as baseline and start polling (restarts the window). */
    public void start() {
        // Restarting drops a pending tick so two tick chains never run at once.
        handler.removeCallbacks(tick);
        basePaidMinutes = MJCloudSDKConst.UserAsset.paidMinutesBalance;
        baseFreeMinutes = MJCloudSDKConst.UserAsset.freeMinutesBalance;
        baseCardRemainingMillis = MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis;
        baseCardEffective = MJCloudSDKConst.UserAsset.unlimitedCardEffective;
        elapsedMs = 0L;
        active = true;
        // Assumes the caller is showing the blocking loading when start is called.
        blockingLoadingShowing = true;
        LogUtils.dev(TAG + " poll start, base paid=" + basePaidMinutes
                + ", free=" + baseFreeMinutes
                + ", cardEffective=" + baseCardEffective
                + ", cardRemaining=" + baseCardRemainingMillis);
        handler.post(tick);
    }

    public void stop() {
        active = false;
        handler.removeCallbacks(tick);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            LogUtils.dev(TAG + " getUserAsset elapsed=" + elapsedMs + "ms, blocking=" + blockingLoadingShowing);
            // The request is not awaited. isAssetIncreased below reads whatever UserAsset holds
            // now, so this response is seen by a later tick.
            HttpManager.getUserAsset(new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    LogUtils.dev(TAG + " getUserAsset onSuccess, paid=" + MJCloudSDKConst.UserAsset.paidMinutesBalance
                            + ", free=" + MJCloudSDKConst.UserAsset.freeMinutesBalance
                            + ", cardEffective=" + MJCloudSDKConst.UserAsset.unlimitedCardEffective
                            + ", cardRemaining=" + MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.dev(TAG + " getUserAsset onFailure code=" + code + ", msg=" + msg);
                }
            });

            if (isAssetIncreased()) {
                // Asset increased: stop polling and request a mall refresh.
                LogUtils.dev(TAG + " asset increased, stop polling");
                boolean wasBlocking = blockingLoadingShowing;
                active = false;
                handler.removeCallbacks(this);
                // If the loading was still showing, the refresh is asked to clear the blocking
                // mask. If no refresh happens, the loading is dismissed here.
                if (wasBlocking) {
                    blockingLoadingShowing = false;
                }
                UserAssetNotifier.notifyChanged();
                boolean succeeded = requestRefresh(wasBlocking);
                if (wasBlocking && !succeeded) {
                    DialogManager.getInstance().dismissLoading();
                }
                return;
            }

            // Ticks run at about 0, 1, …, 9 s. elapsedMs hits 3000 on the third tick, which
            // dismisses the loading, and 10000 on the tenth, which stops polling: ten asset
            // requests in all.
            elapsedMs += POLL_INTERVAL_MS;
            if (elapsedMs <= BLOCKING_PHASE_MAX_MS) {
                // Still in the blocking window: keep blocking, do not refresh yet.
                if (elapsedMs == BLOCKING_PHASE_MAX_MS) {
                    LogUtils.dev(TAG + " blocking phase end, dismiss loading");
                    DialogManager.getInstance().dismissLoading();
                    blockingLoadingShowing = false;
                }
                handler.postDelayed(this, POLL_INTERVAL_MS);
                return;
            }

            if (elapsedMs >= BLOCKING_PHASE_MAX_MS + SILENT_PHASE_MAX_MS) {
                // Total window reached without asset change: stop polling and try one silent refresh.
                LogUtils.dev(TAG + " silent phase end, stop polling");
                active = false;
                // The loading was already dismissed at 3000 ms, so the refresh result is ignored.
                requestRefresh(false);
                return;
            }

            // Silent phase: keep polling every second without blocking.
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    /** Asset changed after baseline: any balance increase or the unlimited card becoming effective. */
    private boolean isAssetIncreased() {
        // Only strict increases count; equal or lower balances never do. The card counts only on a
        // change from not effective to effective.
        return MJCloudSDKConst.UserAsset.paidMinutesBalance > basePaidMinutes
                || MJCloudSDKConst.UserAsset.freeMinutesBalance > baseFreeMinutes
                || MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis > baseCardRemainingMillis
                || (MJCloudSDKConst.UserAsset.unlimitedCardEffective && !baseCardEffective);
    }

    /**
     * Request a refresh for a shown mall.
     */
    private boolean requestRefresh(boolean clearBlockingMask) {
        // Read once so the listener cannot change between the check and the call. A null listener
        // means no mall is showing.
        OnMallRefreshRequestListener listener = refreshListener;
        if (listener != null) {
            LogUtils.dev(TAG + " request mall refresh (mall showing)");
            return listener.onRefreshRequested(clearBlockingMask);
        } else {
            LogUtils.dev(TAG + " mall closed, skip refresh");
            return false;
        }
    }
}
