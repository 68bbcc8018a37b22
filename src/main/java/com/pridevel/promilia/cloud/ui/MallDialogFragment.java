/*
 * Shows a dialog-style mall with two tabs of purchasable products, the user's unlimited-card and
 * paid-minute balances, and a custom horizontal scrollbar under the product row. Product data
 * comes either from an initial list handed in before the view exists or from a refresh started
 * after a successful purchase. Both paths map SDK product details into per-tab lists and redraw
 * the selected tab. A purchase records the user id and a product cache version, then starts the
 * shared payment asset poller, whose refresh listener fetches the product list again. Each refresh
 * carries a generation number, so late responses, timeouts and view teardown cannot finish the
 * wrong refresh.
 */
package com.pridevel.promilia.cloud.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.ProductDetail;
import com.pridevel.cloud.game.sdk.entity.ProductListResult;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.adapter.MallProductAdapter;
import com.pridevel.promilia.cloud.adapter.MallTabAdapter;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.base.BaseFragment;
import com.pridevel.promilia.cloud.bean.MallCategory;
import com.pridevel.promilia.cloud.bean.MallProduct;
import com.pridevel.promilia.cloud.manager.DialogManager;
import com.pridevel.promilia.cloud.manager.HttpManager;
import com.pridevel.promilia.cloud.manager.MallPaymentAssetPoller;
import com.pridevel.promilia.cloud.manager.MallProductListCache;
import com.pridevel.promilia.cloud.manager.PurchaseManager;
import com.pridevel.promilia.cloud.manager.UserAssetNotifier;
import com.pridevel.promilia.cloud.utils.ClickGuard;
import com.pridevel.promilia.cloud.utils.MJCloudErrorMessageFormatter;
import com.pridevel.promilia.cloud.utils.MJCloudTimeFormatter;
import com.pridevel.promilia.cloud.utils.MJImageLoader;
import com.pridevel.promilia.cloud.widget.MJToast;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MallDialogFragment extends BaseFragment {

    /**
     * Serves both as the fragment tag used by show and isShowing and as the log prefix.
     */
    private static final String TAG = "MJ_Mall_Dialog";
    private static final String ARG_SOURCE = "arg_source";
    private static final int MIN_SCROLLBAR_THUMB_WIDTH_DP = 34;
    /**
     * A product refresh still unfinished after this delay is ended without applying any data.
     */
    private static final long PRODUCTS_REFRESH_TIMEOUT_MS = 15000L;

    private TextView tvTitle;
    private TextView tvSubtitle;
    private View subtitleStar;
    private TextView tvCardStatus;
    private TextView tvPaidMinutes;
    private RecyclerView rvProducts;
    private View emptyProductsState;
    private MallProductAdapter productAdapter;

    private OnRechargeSuccessListener onRechargeSuccessListener;
    private OnMallDismissListener onMallDismissListener;
    /**
     * Used once by onCreateView, which clears the field before applying the list.
     */
    private ProductListResult initialProductList;
    private boolean showReported;
    private boolean closeReported;
    /**
     * Set while a purchase is in flight, so further product clicks are ignored; each of the three
     * purchase callbacks clears it.
     */
    private boolean purchasing;
    /**
     * True from the start of a product refresh until finishProductsRefresh accepts a result, a
     * failure or a timeout for it.
     */
    private boolean refreshingProducts;
    /**
     * Incremented when a refresh starts and when the view is torn down; a refresh callback or
     * timeout only takes effect while the generation it captured still matches.
     */
    private int productsRefreshGeneration;
    private Runnable productsRefreshTimeout;
    /**
     * Captured on purchase success and passed with the version below to the product cache when the
     * refreshed list arrives; the version stays at -1 until a purchase succeeds.
     */
    private String pendingPaymentCacheUserId;
    private long pendingPaymentCacheVersion = -1L;
    /**
     * Main-looper handler that runs the refresh timeout.
     */
    private final Handler productsRefreshHandler = new Handler(Looper.getMainLooper());
    private View scrollbarTrack;
    private View scrollbarThumb;

    /**
     * Index 0 is the activity tab and index 1 the cloud tab; applyProducts and the tab-click
     * analytics depend on this order.
     */
    private final List<MallCategory> categories = new ArrayList<>();
    /**
     * Holds the rows of the selected tab; selectCategory clears and refills this same list instead
     * of replacing it.
     */
    private final List<MallProduct> currentProducts = new ArrayList<>();
    /**
     * Horizontal scroll offset of each tab, keyed by tab position, so switching back to a tab
     * restores where the user was.
     */
    private final Map<Integer, Integer> tabScrollPositions = new HashMap<>();
    private int currentTabPosition = 0;

    /**
     * Kept in a field so the same listener instance goes to both register and unregister; a new
     * method reference would be a different object.
     */
    private final UserAssetNotifier.OnUserAssetChangedListener assetChangedListener = this::refreshAssetStatus;

    public interface OnRechargeSuccessListener {

        void onRechargeSuccess();
    }

    public interface OnMallDismissListener {

        void onMallDismiss();
    }

    public void setOnRechargeSuccessListener(OnRechargeSuccessListener listener) {
        this.onRechargeSuccessListener = listener;
    }

    public void setOnMallDismissListener(OnMallDismissListener listener) {
        this.onMallDismissListener = listener;
    }

    public static MallDialogFragment newInstance(int eventSource) {
        MallDialogFragment fragment = new MallDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SOURCE, eventSource);
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean isShowing(FragmentManager fm) {
        return fm.findFragmentByTag(TAG) != null;
    }

    public void setInitialProductList(ProductListResult result) {
        this.initialProductList = result;
    }

    /**
     * Does nothing when the manager can no longer commit or a fragment with this tag is already
     * attached, so repeated calls cannot stack two malls.
     */
    public void show(FragmentManager fm) {
        if (fm.isStateSaved() || fm.isDestroyed()) {
            return;
        }
        if (fm.findFragmentByTag(TAG) != null) {
            return;
        }
        show(fm, TAG);
    }

    @Nullable
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mj_cloud_activity_mall, null);

        tvTitle = root.findViewById(R.id.tv_mall_title);
        tvSubtitle = root.findViewById(R.id.tv_mall_subtitle);
        subtitleStar = root.findViewById(R.id.mj_cloud_mall_subtitle_star);
        tvCardStatus = root.findViewById(R.id.tv_card_status);
        tvPaidMinutes = root.findViewById(R.id.tv_paid_minutes);
        RecyclerView rvTabs = root.findViewById(R.id.rv_mall_tabs);
        rvProducts = root.findViewById(R.id.rv_mall_products);
        emptyProductsState = root.findViewById(R.id.ll_mall_empty_products);

        // This registration is undone in onDestroyView, which also clears the poller's refresh
        // listener.
        UserAssetNotifier.register(assetChangedListener);
        MallPaymentAssetPoller.getInstance().setRefreshListener(this::refreshProductsAfterPayment);
        refreshAssetStatus();

        // The categories must exist before the adapters and selectCategory(0) read them.
        buildCategories();

        productAdapter = new MallProductAdapter(currentProducts, getUiContext());
        productAdapter.setOnProductClickListener((product, position) -> {
            Context context = getContext();
            FragmentActivity activity = getActivity();
            // Clicks are ignored once the fragment is detached or its activity is finishing or
            // destroyed, because the purchase is started with that activity.
            if (context == null || activity == null || !isAdded()
                    || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (!product.canPurchase || purchasing) {
                return;
            }
            CloudAnalyticsReporter.mallPurchaseClick(product.productId, product.itemId);
            // The loading dialog stays up through the purchase. onError and onPaymentError hide it
            // while the fragment is still added. On success it is left up until the product
            // refresh finishes or the view is destroyed.
            purchasing = true;
            showLoading(true);

            PurchaseManager.getInstance().startMallPurchase(activity, product,
                    new PurchaseManager.MallPurchaseCallback() {
                        @Override
                        public void onSuccess() {
                            purchasing = false;
                            LogUtils.dev(TAG + " purchase onSuccess received");
                            // The cache is invalidated before the view check, so this happens even
                            // when the view is gone; the user id and the returned version are
                            // reused when the refreshed list is stored.
                            pendingPaymentCacheUserId = UserManager.getOpenId();
                            pendingPaymentCacheVersion =
                                    MallProductListCache.invalidateCachedProducts(pendingPaymentCacheUserId);
                            if (!isAdded() || getContext() == null) {
                                LogUtils.dev(TAG + " purchase onSuccess but view gone, skip poll");
                                showLoading(false);
                                return;
                            }
                            if (onRechargeSuccessListener != null) {
                                onRechargeSuccessListener.onRechargeSuccess();
                            }
                            // The poller calls back into refreshProductsAfterPayment, which was
                            // registered as its refresh listener in this method.
                            MallPaymentAssetPoller.getInstance().start();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            purchasing = false;
                            Context errorContext = getContext();
                            if (!isAdded() || errorContext == null) {
                                return;
                            }
                            showLoading(false);
                            // These two codes end the purchase silently; every other error is
                            // shown as a formatted toast.
                            if (errorCode != 76005 && errorCode != 401) {
                                MJToast.show(errorContext,
                                        MJCloudErrorMessageFormatter.format(errorCode, errorMsg));
                            }
                        }

                        @Override
                        public void onPaymentError(int errorCode, String errorMsg) {
                            purchasing = false;
                            if (!isAdded()) {
                                return;
                            }
                            // Payment errors only hide the loading dialog and show no toast.
                            showLoading(false);
                        }
                    });
        });
        rvProducts.setLayoutManager(new LinearLayoutManager(getUiContext(), RecyclerView.HORIZONTAL, false));
        rvProducts.setAdapter(productAdapter);

        scrollbarTrack = root.findViewById(R.id.scrollbar_track);
        scrollbarThumb = root.findViewById(R.id.scrollbar_thumb);

        rvProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateScrollbar();
            }
        });

        // Runs once, after the first layout gives the track and list real widths, and then removes
        // itself.
        rvProducts.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rvProducts.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                updateScrollbar();
            }
        });

        MallTabAdapter tabAdapter = new MallTabAdapter(categories, getUiContext());
        tabAdapter.setOnTabSelectedListener(position -> {
            // Analytics numbers the tabs from 1: the first tab reports 1 and any other tab reports
            // 2.
            CloudAnalyticsReporter.mallTabClick(position == 0 ? 1 : 2);
            selectCategory(position);
        });
        rvTabs.setLayoutManager(new LinearLayoutManager(getUiContext()));
        rvTabs.setAdapter(tabAdapter);

        // The product lists are still empty at this point, so the empty state shows until
        // initialProductList or a refresh supplies data.
        selectCategory(0);

        if (initialProductList != null) {
            ProductListResult pendingProducts = initialProductList;
            initialProductList = null;
            applyProducts(pendingProducts);
        }

        View btnClose = root.findViewById(R.id.btn_close);
        if (btnClose != null) {
            // dismissAllowingStateLoss lets the close work even after the host's state has been
            // saved.
            btnClose.setOnClickListener(ClickGuard.wrap(v -> dismissAllowingStateLoss()));
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The show event is sent once per fragment instance and only when newInstance got a
        // positive source; a source of 0 or missing arguments reports nothing.
        if (!showReported) {
            Bundle args = getArguments();
            int source = args != null ? args.getInt(ARG_SOURCE, 0) : 0;
            if (source > 0) {
                showReported = true;
                CloudAnalyticsReporter.mallShow(source);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown order matters: detach the poller, end any running refresh (which also hides its
        // loading dialog), then bump the generation so HTTP callbacks still in flight are ignored.
        MallPaymentAssetPoller.getInstance().setRefreshListener(null);
        finishProductsRefresh(productsRefreshGeneration, null, false);
        cancelProductsRefreshTimeout();
        productsRefreshGeneration++;
        DialogManager.getInstance().dismissLoading();
        UserAssetNotifier.unregister(assetChangedListener);
        // View references are cleared so that asset and scrollbar updates arriving later hit their
        // null checks and return.
        tvCardStatus = null;
        tvPaidMinutes = null;
        emptyProductsState = null;
        subtitleStar = null;
        scrollbarTrack = null;
        scrollbarThumb = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Close is reported only after a show was reported, and at most once.
        if (showReported && !closeReported) {
            closeReported = true;
            CloudAnalyticsReporter.mallClose();
        }
        // The listener is cleared before it runs, so it fires once even if dismissal is signalled
        // again.
        OnMallDismissListener listener = onMallDismissListener;
        onMallDismissListener = null;
        if (listener != null) {
            listener.onMallDismiss();
        }
    }

    private void refreshAssetStatus() {
        if (tvCardStatus == null || tvPaidMinutes == null) {
            return;
        }
        long remainingMillis = MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis;
        // A card that is marked effective but has no time left is shown as inactive.
        if (MJCloudSDKConst.UserAsset.unlimitedCardEffective && remainingMillis > 0L) {
            tvCardStatus.setText(MJCloudTimeFormatter.formatUnlimitedCardRemaining(getUiResources(), remainingMillis));
        } else {
            tvCardStatus.setText(R.string.mj_cloud_mall_card_inactive);
        }
        tvPaidMinutes.setText(MJCloudTimeFormatter.formatMinuteBalance(
                getUiResources(), MJCloudSDKConst.UserAsset.paidMinutesBalance));
    }

    private void updateScrollbar() {
        if (rvProducts == null || scrollbarTrack == null || scrollbarThumb == null) {
            return;
        }
        int trackWidth = scrollbarTrack.getWidth();
        if (trackWidth <= 0) {
            return;
        }
        int scrollRange = rvProducts.computeHorizontalScrollRange();
        int scrollExtent = rvProducts.computeHorizontalScrollExtent();
        int thumbWidth = trackWidth;
        int thumbOffset = 0;
        // Example: a 300px track with extent 600 and range 1800 gives a 100px thumb; at density 2
        // the minimum is 68px, so 100 stays. At offset 600 of a maximum 1200 the thumb moves
        // (300-100)*600/1200 = 100px. When all items fit, the thumb fills the track at offset 0.
        if (scrollRange > scrollExtent && scrollExtent > 0) {
            int minThumbWidth = Math.round(MIN_SCROLLBAR_THUMB_WIDTH_DP
                    * getUiResources().getDisplayMetrics().density);
            // The long casts keep the products from overflowing int before the division.
            thumbWidth = (int) ((long) trackWidth * scrollExtent / scrollRange);
            thumbWidth = Math.min(trackWidth, Math.max(minThumbWidth, thumbWidth));
            int maxOffset = scrollRange - scrollExtent;
            // Clamping the offset keeps the thumb inside the track during overscroll.
            int offset = Math.max(0, Math.min(rvProducts.computeHorizontalScrollOffset(), maxOffset));
            thumbOffset = (int) ((long) (trackWidth - thumbWidth) * offset / maxOffset);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) scrollbarThumb.getLayoutParams();
        // Layout params are applied again only when something changed, because setLayoutParams
        // requests a new layout on every call.
        if (lp.width != thumbWidth || lp.leftMargin != thumbOffset) {
            lp.width = thumbWidth;
            lp.leftMargin = thumbOffset;
            scrollbarThumb.setLayoutParams(lp);
        }
    }

    private void selectCategory(int position) {
        if (position < 0 || position >= categories.size()) {
            return;
        }

        // Saves the outgoing tab's offset. When the same tab is selected again, as applyProducts
        // does, its own offset is saved and then restored.
        if (rvProducts != null) {
            int currentOffset = rvProducts.computeHorizontalScrollOffset();
            tabScrollPositions.put(currentTabPosition, currentOffset);
        }

        currentTabPosition = position;
        MallCategory category = categories.get(position);
        tvTitle.setText(category.title);

        // The first tab gets a wider title with its own background.
        if (position == 0) {
            tvTitle.setBackground(ResourcesCompat.getDrawable(getUiResources(), R.drawable.mj_cloud_mall_activity_subtitle, null));
            ViewGroup.LayoutParams layoutParams = tvTitle.getLayoutParams();
            layoutParams.width = (int) getUiResources().getDimension(R.dimen.mj_cloud_dp_330);
        } else {
            tvTitle.setBackground(ResourcesCompat.getDrawable(getUiResources(), R.drawable.mj_cloud_mall_subtitle, null));
            ViewGroup.LayoutParams layoutParams = tvTitle.getLayoutParams();
            layoutParams.width = (int) getUiResources().getDimension(R.dimen.mj_cloud_dp_210);
        }

        // If the tab has no products, updateProductsEmptyState hides the subtitle again right
        // after this.
        if (position == 0) {
            tvSubtitle.setVisibility(View.INVISIBLE);
        }else{
            tvSubtitle.setVisibility(View.VISIBLE);
            tvSubtitle.setText(R.string.mj_cloud_mall_subtitle_cloud);
        }

        productAdapter.setTabType(position == 0 ? MallProductAdapter.TabType.ACTIVITY : MallProductAdapter.TabType.CLOUD);

        currentProducts.clear();
        if (category.products != null) {
            currentProducts.addAll(category.products);
        }
        productAdapter.notifyDataSetChanged();
        updateProductsEmptyState();

        Integer lastPosition = tabScrollPositions.get(position);
        final int targetOffset = lastPosition != null ? lastPosition : 0;
        // Posted so the scroll runs after the list has laid out the new rows; scrollBy takes a
        // delta, so it is computed from the offset at that moment.
        rvProducts.post(() -> {
            int dx = targetOffset - rvProducts.computeHorizontalScrollOffset();
            rvProducts.scrollBy(dx, 0);
            updateScrollbar();
        });
    }

    /**
     * When the list is empty it becomes INVISIBLE rather than GONE, so it keeps its space, while
     * the titles, star and scrollbar are removed and the empty view is shown.
     */
    private void updateProductsEmptyState() {
        boolean empty = currentProducts.isEmpty();
        if (tvTitle != null) {
            tvTitle.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (tvSubtitle != null) {
            tvSubtitle.setVisibility(empty ? View.GONE : currentTabPosition == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        if (subtitleStar != null) {
            subtitleStar.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        if (emptyProductsState != null) {
            emptyProductsState.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (rvProducts != null) {
            rvProducts.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        }
        if (scrollbarTrack != null) {
            scrollbarTrack.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    private void buildCategories() {
        categories.add(new MallCategory(
                getString(R.string.mj_cloud_mall_tab_activity),
                R.drawable.mj_cloud_mall_tab_game_icon_selector,
                getString(R.string.mj_cloud_mall_title_activity),
                null,
                new ArrayList<>()
        ));

        categories.add(new MallCategory(
                getString(R.string.mj_cloud_mall_tab_cloud),
                R.drawable.mj_cloud_mall_tab_cloud_icon_selector,
                getString(R.string.mj_cloud_mall_title_cloud),
                getString(R.string.mj_cloud_mall_subtitle_cloud),
                new ArrayList<>()
        ));

    }

    private void applyProducts(ProductListResult result) {
        // Needs both tabs to be built; a null result leaves the current products as they are.
        if (result == null || categories.size() < 2) {
            return;
        }
        categories.get(0).products = mapProducts(result.getActivityMartProductList());
        categories.get(1).products = mapProducts(result.getCloudMartProductList());
        prefetchProductImages();
        // Redraws whichever tab is selected and keeps its scroll position.
        selectCategory(currentTabPosition);
    }

    private void prefetchProductImages() {
        List<String> urls = new ArrayList<>();
        // The selected tab's icons are queued first, then those of the other tab.
        if (currentTabPosition >= 0 && currentTabPosition < categories.size()) {
            appendProductImageUrls(categories.get(currentTabPosition), urls);
        }
        for (int i = 0; i < categories.size(); i++) {
            if (i != currentTabPosition) {
                appendProductImageUrls(categories.get(i), urls);
            }
        }
        MJImageLoader.prefetch(urls.toArray(new String[0]));
    }

    private void appendProductImageUrls(MallCategory category, List<String> urls) {
        if (category.products == null) {
            return;
        }
        for (MallProduct product : category.products) {
            if (product != null) {
                urls.add(product.iconUrl);
            }
        }
    }

    /**
     * Returns an empty list rather than null when the list is missing, and skips null entries.
     */
    private List<MallProduct> mapProducts(@Nullable List<ProductDetail> details) {
        List<MallProduct> products = new ArrayList<>();
        if (details == null) {
            return products;
        }
        for (ProductDetail detail : details) {
            if (detail != null) {
                products.add(toMallProduct(detail));
            }
        }
        return products;
    }

    private MallProduct toMallProduct(ProductDetail detail) {
        String price = detail.getShowPrice();
        // When no display price is given, the price is divided by 100 and formatted with two
        // decimals in the default locale: 1299 with symbol "$" becomes "$12.99", or "$12,99" where
        // the locale uses a decimal comma.
        if (TextUtils.isEmpty(price)) {
            price = detail.getCurrencySymbol()
                    + String.format(Locale.getDefault(), "%.2f", detail.getPrice() / 100.0);
        }
        MallProduct product = new MallProduct(null, detail.getProductName(), price, detail.getShowIconUrl());
        product.itemId = detail.getItemId();
        product.productId = detail.getProductId();
        product.priceCents = detail.getPrice();
        product.currencyCode = detail.getCurrencyCode();
        product.canPurchase = detail.isCanPurchase();
        product.canNotPurchaseType = detail.getCanNotPurchaseType();
        product.limitPurchaseFlag = detail.isLimitPurchaseFlag();
        product.limitPurchaseMsg = detail.getLimitPurchaseMsg();
        product.gameProductType = detail.getGameProductType();
        product.mcLimitTimeMsg = detail.getMcLimitTimeMsg();
        return product;
    }

    private void showLoading(boolean show) {
        if (show) {
            DialogManager.getInstance().showLoading(null);
        } else {
            DialogManager.getInstance().dismissLoading();
        }
    }

    /**
     * Returns false only when the fragment is not added. It returns true when a refresh is already
     * running or has just been started. When clearBlockingMask is false, the refresh runs without
     * showing the loading dialog.
     */
    private boolean refreshProductsAfterPayment(boolean clearBlockingMask) {
        if (!isAdded()) {
            return false;
        }
        if (refreshingProducts) {
            return true;
        }
        refreshingProducts = true;
        // The generation, user id and cache version are captured so the callbacks below belong to
        // this refresh even if the fields change before they run.
        final int generation = ++productsRefreshGeneration;
        final String refreshUserId = pendingPaymentCacheUserId;
        final long paymentCacheVersion = pendingPaymentCacheVersion;
        // Ending a refresh always dismisses the loading dialog, so a dialog left up by the
        // purchase also closes when this refresh finishes.
        setProductsRefreshing(true, !clearBlockingMask);
        scheduleProductsRefreshTimeout(generation);
        HttpManager.getProductList(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                final ProductListResult result = data instanceof ProductListResult ? (ProductListResult) data : null;
                if (result != null) {
                    // The cache is updated on the callback's own thread, whether or not this
                    // refresh is still current and whether or not the view still exists.
                    MallProductListCache.replaceCachedProducts(refreshUserId, paymentCacheVersion, result);
                }
                // Both outcomes are posted to the UI thread, where finishProductsRefresh drops
                // them if the generation has moved on or the timeout already ended the refresh.
                ToolUtils.runOnUiThread(() -> finishProductsRefresh(generation, result, true));
            }

            @Override
            public void onFailure(int code, String message) {
                ToolUtils.runOnUiThread(() -> finishProductsRefresh(generation, null, false));
            }
        });
        return true;
    }

    private void scheduleProductsRefreshTimeout(int generation) {
        // Only one timeout is pending at a time.
        cancelProductsRefreshTimeout();
        productsRefreshTimeout = () -> {
            productsRefreshTimeout = null;
            LogUtils.dev(TAG + " products refresh timeout, generation=" + generation);
            finishProductsRefresh(generation, null, false);
        };
        productsRefreshHandler.postDelayed(productsRefreshTimeout, PRODUCTS_REFRESH_TIMEOUT_MS);
    }

    private void cancelProductsRefreshTimeout() {
        if (productsRefreshTimeout == null) {
            return;
        }
        productsRefreshHandler.removeCallbacks(productsRefreshTimeout);
        productsRefreshTimeout = null;
    }

    private boolean finishProductsRefresh(int generation, @Nullable ProductListResult result, boolean applyResult) {
        // Rejects stale callbacks and a second finish of the same refresh, such as a response
        // arriving after the timeout already ended it; returns true only when this call ended the
        // refresh.
        if (generation != productsRefreshGeneration || !refreshingProducts) {
            return false;
        }
        cancelProductsRefreshTimeout();
        refreshingProducts = false;
        setProductsRefreshing(false, false);
        // Failures and timeouts pass applyResult as false, so the products already shown are kept.
        if (applyResult && isAdded()) {
            applyProducts(result);
        }
        return true;
    }

    private void setProductsRefreshing(boolean refreshing, boolean silent) {
        // Only the start of a refresh can be silent; ending one always hides the loading dialog,
        // even if none was shown when it started.
        if (refreshing && silent) {
            return;
        }
        showLoading(refreshing);
    }

}
