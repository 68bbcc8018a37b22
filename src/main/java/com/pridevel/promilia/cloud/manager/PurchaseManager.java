/*
 * Singleton that starts purchases from two sources and routes the union SDK's purchase callbacks
 * back to whichever one started them. A mall purchase first creates an order over HTTP, while a
 * game channel purchase arrives with its order already made. Each start adds a PendingPurchase to
 * a FIFO queue before calling MJUnionHelper.purchase. The router listener, registered again on
 * every start, reads the head on order creation and removes it on success or error, so results are
 * paired with starts only by their order. After a game channel success, it polls the user asset
 * endpoint until the values change, then notifies UserAssetNotifier.
 */
package com.pridevel.promilia.cloud.manager;

import android.app.Activity;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.CreateOrderRequest;
import com.pridevel.cloud.game.sdk.entity.CreateOrderResponse;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.bean.MallProduct;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 单例。两种发起源共用一个 pending 队列，由 router 分发。
 */

public class PurchaseManager {

    private static final String TAG = "MJ_PurchaseManager";

    /**
     * Delay before each poll, indexed by attempt number. The first poll runs at once and each
     * later one waits one more second, so ten attempts wait 45 s in total (0+1+…+9), not counting
     * request time.
     */
    private static final long[] ASSET_RETRY_BACKOFF_MS = {
            0L, 1_000L, 2_000L, 3_000L, 4_000L, 5_000L, 6_000L, 7_000L, 8_000L, 9_000L
    };

    /**
     * Decides where the router sends each SDK result: to the mall callback or to
     * gameChannelListener.
     */
    private enum Origin {
        MALL,
        GAME_CHANNEL
    }

    /**
     * 商城购买结果回调。
     */
    public interface MallPurchaseCallback {
        void onSuccess();

        void onPaymentError(int code, String msg);

        void onError(int code, String msg);
    }

    private static final class PendingPurchase {
        final Origin origin;
        final MallPurchaseCallback mallCallback;   // 仅 MALL 用
        final String productId;
        final String itemId;

        PendingPurchase(Origin origin, MallPurchaseCallback mallCallback,
                        String productId, String itemId) {
            this.origin = origin;
            this.mallCallback = mallCallback;
            this.productId = productId;
            this.itemId = itemId;
        }
    }

    // 双重检查锁单例
    private static volatile PurchaseManager sInstance;

    /**
     * Guarded by its own monitor, because starts are queued on the UI thread and removed in SDK
     * callbacks. The SDK's success or error events are matched strictly in the order purchases
     * were started.
     */
    private final Deque<PendingPurchase> pending = new ArrayDeque<>();
    /**
     * Generation number for asset polling. Each new refresh increments it, and poll callbacks from
     * an earlier generation stop when they see a different value.
     */
    private volatile int assetPollSeq;

    /**
     * Receives game channel events forwarded by the router; when it is null those events are
     * dropped after the queue and analytics are updated.
     */
    private MJUnionListener.PurchaseListener gameChannelListener;

    public static PurchaseManager getInstance() {
        if (sInstance == null) {
            synchronized (PurchaseManager.class) {
                if (sInstance == null) {
                    sInstance = new PurchaseManager();
                }
            }
        }
        return sInstance;
    }

    private PurchaseManager() {
    }

    /**
     * Called by both start methods so the router is registered against the activity currently
     * buying; a null activity leaves any earlier registration in place.
     */
    public void register(Activity activity) {
        if (activity == null) return;
        MJUnionHelper.setPurchaseListener(activity, router);
    }

    public void setGameChannelListener(MJUnionListener.PurchaseListener listener) {
        this.gameChannelListener = listener;
    }

    // ----- 商城购买（内部命令 createOrder）-----

    /**
     * 商城购买第一个接口是 createOrder；拿到订单后在主线程调用
     * MJUnionHelper.purchase。
     */
    public void startMallPurchase(
            Activity activity,
            MallProduct product,
            MallPurchaseCallback mallCallback) {
        // Returns without any callback, so a caller that passes a null argument never receives a
        // result.
        if (activity == null || product == null || mallCallback == null) {
            return;
        }
        register(activity);
        CreateOrderRequest req = new CreateOrderRequest(
                1,
                product.itemId,
                product.productId,
                product.priceCents,
                product.currencyCode,
                product.desc
        );
        HttpManager.createOrder(req, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // A payload of another type becomes null and is reported as error -1 on the UI
                // thread.
                final CreateOrderResponse resp = data instanceof CreateOrderResponse
                        ? (CreateOrderResponse) data
                        : null;
                ToolUtils.runOnUiThread(() -> {
                    if (resp == null) {
                        mallCallback.onError(-1, "order response null");
                        return;
                    }
                    // Queued only after createOrder succeeds, right before purchase, so a failed
                    // order leaves no entry that could be paired with an unrelated result.
                    offerPending(new PendingPurchase(
                            Origin.MALL, mallCallback, product.productId, product.itemId));
                    LogUtils.dev(TAG + " mall purchase -> MJUnionHelper.purchase");
                    CloudAnalyticsReporter.payStart(product.productId, product.itemId);
                    MJUnionHelper.purchase(
                            activity,
                            resp.getTradeOrderNo(),
                            resp.getTradeOrderSign(),
                            product.productId,
                            product.itemId,
                            product.desc,
                            product.priceCents,
                            1,
                            "consumes",
                            product.currencyCode,
                            "",
                            resp.getNotifyUrl(),
                            resp.getExtInfo()
                    );
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Order creation failures go to onError, while failures reported by the SDK go to
                // onPaymentError.
                ToolUtils.runOnUiThread(() -> mallCallback.onError(code, msg));
            }
        });
    }

    // ----- 游戏渠道购买 -----

    public void startGamePurchase(
            Activity activity,
            String tradeOrderNo,
            String orderSign,
            String channelProductId,
            String apiProductCode,
            String productName,
            long amountCents,
            int quantity,
            String extraText,
            String currency,
            String roleId,
            String notifyUrl,
            String attach) {
        if (activity == null) return;
        register(activity);
        // Queued before purchase is called so the entry is already in place for any callback that
        // purchase triggers.
        offerPending(new PendingPurchase(
                Origin.GAME_CHANNEL, null, channelProductId, apiProductCode));
        LogUtils.dev(TAG + " game purchase -> MJUnionHelper.purchase");
        CloudAnalyticsReporter.payStart(channelProductId, apiProductCode);
        MJUnionHelper.purchase(
                activity, tradeOrderNo, orderSign, channelProductId, apiProductCode,
                productName, amountCents, quantity, extraText, currency, roleId, notifyUrl, attach);
    }

    // ----- 路由层：分发到 mall 内部恢复 or game channel -----

    private final MJUnionListener.PurchaseListener router = new MJUnionListener.PurchaseListener() {
        @Override
        public void onCreateOrder(String tradeOrderNo, String orderSign) {
            // Peek rather than poll, because order creation is an intermediate step and the entry
            // must remain for the final success or error.
            PendingPurchase head = peekPending();
            if (head == null) {
                LogUtils.dev(TAG + " onCreateOrder but no pending purchase, drop");
                return;
            }
            // The mall already created its order through HTTP, so this event is only logged and
            // not forwarded.
            if (head.origin == Origin.MALL) {
                LogUtils.dev(TAG + " mall onCreateOrder " + orderSign);
                return;
            }
            if (gameChannelListener != null) gameChannelListener.onCreateOrder(tradeOrderNo, orderSign);
        }

        @Override
        public void onPurchaseSuccess(String tradeOrderNo, String channelProductId) {
            // Removes the head whatever its origin. If a result arrives with nothing queued, it is
            // logged and dropped, and no analytics are reported.
            PendingPurchase head = pollPending();
            if (head == null) {
                LogUtils.dev(TAG + " onPurchaseSuccess but no pending purchase, drop");
                return;
            }
            LogUtils.dev(TAG + " onPurchaseSuccess routed, origin=" + head.origin);
            CloudAnalyticsReporter.payResult(head.productId, head.itemId, true, null);
            if (head.origin == Origin.MALL) {
                LogUtils.dev(TAG + " mall purchase success, dispatch callback");
                if (head.mallCallback != null)
                    ToolUtils.runOnUiThread(head.mallCallback::onSuccess);
            } else {
                // Runs before the game listener so the asset baseline is captured before the
                // listener's own code runs; a mall success does not start polling.
                refreshAssetWithRetry();
                if (gameChannelListener != null)
                    gameChannelListener.onPurchaseSuccess(tradeOrderNo, channelProductId);
            }
        }

        @Override
        public void onPurchaseError(int code, String msg) {
            PendingPurchase head = pollPending();
            if (head == null) {
                LogUtils.dev(TAG + " onPurchaseError but no pending purchase, drop");
                return;
            }
            // The numeric error code is reported as a string; success passes null instead.
            CloudAnalyticsReporter.payResult(head.productId, head.itemId, false, String.valueOf(code));
            if (head.origin == Origin.MALL) {
                if (head.mallCallback != null)
                    ToolUtils.runOnUiThread(() -> head.mallCallback.onPaymentError(code, msg));
            } else {
                if (gameChannelListener != null)
                    gameChannelListener.onPurchaseError(code, msg);
            }
        }
    };

    // ----- 队列操作 -----

    private void offerPending(PendingPurchase p) {
        synchronized (pending) {
            pending.addLast(p);
        }
    }

    private PendingPurchase peekPending() {
        synchronized (pending) {
            return pending.peekFirst();
        }
    }

    private PendingPurchase pollPending() {
        synchronized (pending) {
            return pending.pollFirst();
        }
    }

    // ----- 充值成功后的用户资产刷新 -----

    private void refreshAssetWithRetry() {
        // Incrementing stops any poll loop left from an earlier success. The baseline is read now
        // from the SDK's shared asset fields.
        final int currentSeq = ++assetPollSeq;
        final AssetSnapshot before = AssetSnapshot.capture();
        LogUtils.dev(TAG + " game channel asset refresh start, seq=" + currentSeq);
        scheduleAssetPoll(currentSeq, before, 0);
    }

    private void scheduleAssetPoll(int currentSeq, AssetSnapshot before, int attempt) {
        // Gives up without notifying once the tenth poll (attempt 9) has also seen no change.
        if (attempt >= ASSET_RETRY_BACKOFF_MS.length) {
            LogUtils.dev(TAG + " asset poll exhausted, give up seq=" + currentSeq);
            return;
        }
        ToolUtils.runOnUiThreadDelayed(() -> {
            // Checked here and again in both callbacks, because a newer refresh may start while
            // this poll is waiting or its request is in flight.
            if (currentSeq != assetPollSeq) return;
            LogUtils.dev(TAG + " game channel asset refresh getUserAsset seq=" + currentSeq
                    + ", attempt=" + attempt
                    + ", delay=" + ASSET_RETRY_BACKOFF_MS[attempt] + "ms");
            HttpManager.getUserAsset(new HttpCallback() {

                @Override
                public void onSuccess(Object data) {
                    if (currentSeq != assetPollSeq) return;  // 被新 seq 顶掉
                    // Reads the shared asset fields again after the request and compares them with
                    // the baseline taken when polling started.
                    final AssetSnapshot current = AssetSnapshot.capture();
                    if (before.isUpdatedBy(current)) {
                        LogUtils.dev(TAG + " game channel asset refresh updated, notify seq="
                                + currentSeq);
                        UserAssetNotifier.notifyChanged();
                        return;
                    }
                    LogUtils.dev(TAG + " game channel asset refresh not updated yet, seq="
                            + currentSeq + ", attempt=" + attempt);
                    // 数值未变：进入下一轮
                    scheduleAssetPoll(currentSeq, before, attempt + 1);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.dev(TAG + " getUserAsset onFailure code=" + code + ",msg=" + msg);
                    if (currentSeq != assetPollSeq) return;
                    // These two codes end polling with no further attempt; any other failure moves
                    // on to the next delay as an unchanged result does.
                    if (code == 76005 || code == 401) {
                        return;
                    }
                    scheduleAssetPoll(currentSeq, before, attempt + 1);
                }
            });
        }, ASSET_RETRY_BACKOFF_MS[attempt]);
    }

    /**
     * Copy of the SDK's shared asset fields, taken so a later copy can show whether a recharge has
     * taken effect.
     */
    private static final class AssetSnapshot {
        final long paidMinutesBalance;
        final long freeMinutesBalance;
        final boolean unlimitedCardEffective;
        final long unlimitedCardRemainingMillis;

        private AssetSnapshot(long paidMinutesBalance, long freeMinutesBalance,
                              boolean unlimitedCardEffective,
                              long unlimitedCardRemainingMillis) {
            this.paidMinutesBalance = paidMinutesBalance;
            this.freeMinutesBalance = freeMinutesBalance;
            this.unlimitedCardEffective = unlimitedCardEffective;
            this.unlimitedCardRemainingMillis = unlimitedCardRemainingMillis;
        }

        static AssetSnapshot capture() {
            return new AssetSnapshot(
                    MJCloudSDKConst.UserAsset.paidMinutesBalance,
                    MJCloudSDKConst.UserAsset.freeMinutesBalance,
                    MJCloudSDKConst.UserAsset.unlimitedCardEffective,
                    Math.max(0L, MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis));
        }

        /**
         * Any change in either balance or in the card flag counts, but remaining card time counts
         * only if it grew. For example, 60_000 then 55_000 is not an update, while 55_000 then
         * 90_000 is.
         */
        boolean isUpdatedBy(AssetSnapshot current) {
            return paidMinutesBalance != current.paidMinutesBalance
                    || freeMinutesBalance != current.freeMinutesBalance
                    || unlimitedCardEffective != current.unlimitedCardEffective
                    || current.unlimitedCardRemainingMillis > unlimitedCardRemainingMillis;
        }
    }
}
