/*
 * Shows the payment dialog for one purchase order and starts the channel payment the user picks.
 * onCreateView copies the order fields from the "purchaseOrder" argument, reports a page-show
 * event and builds the pay-way rows from the session's cashier list through refreshPayWayList.
 * Each rebuild highlights one row, and the row click handlers receive this fragment, while
 * selectedPayWayCode holds the channel that the pay button will use. The pay button reports an
 * invoke event and passes the stored order fields with that channel code to
 * PayOrderRequest.createTradeOrder. For WeChat, the view installs a PayFailureReporter on
 * WxPayManager until onDestroyView, and onResume queries the trade status when waitingWechatReturn
 * is set.
 */
package gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.CashierListBean;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class PaymentCenterFragment extends BaseDialogFragment {

    /**
     * Holds the pay-way rows; refreshPayWayList empties it and refills it on every call.
     */
    public LinearLayout payWayContainer;
    /**
     * Channel code that the pay button switches on; onCreateView sets it to the first pay way, so
     * it starts out matching the row highlighted at DEFAULT_PAY_WAY_INDEX.
     */
    public String selectedPayWayCode;

    public Activity activity;
    /**
     * The order fields from here to productName come from the "data" object of the purchaseOrder
     * JSON; a missing key gives 0 for optLong and optInt and "" for optString, and a parse failure
     * leaves the defaults in place.
     */
    public long amount;
    public int quantity;
    public String itemId;
    public String productId;
    public String openId;
    public String tradeOrderNo;
    public String currencyCode;
    public String productName;

    /**
     * Taken from the host activity and used to clear the whole dialog stack when the dialog is
     * closed.
     */
    public FragmentManager fragmentManager;

    /**
     * gameOrder 游戏方订单号
     */
    public String orderNumber;

    /**
     * Assigned 0 in the static block, which makes the first pay way the highlighted row on first
     * display.
     */
    public static final int DEFAULT_PAY_WAY_INDEX;

    /**
     * Read by onResume: when true, a resume queries the trade status for the "wechat-pay-app"
     * channel; onCreateView resets it to false.
     */
    public boolean waitingWechatReturn;

    public ScrollView payWayScroll;

    /**
     * Static helper that clears the dialog stack through the given fragment's manager; any
     * exception is logged and swallowed, so callers never see a failure.
     */
    public static void closeDialogs(PaymentCenterFragment paymentCenterFragment) {
        try {
            BaseDialogFragment.clearDialogStack(paymentCenterFragment.fragmentManager);
        } catch (Exception e) {
            DebugLog.log(e.getMessage());
        }
    }


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup banner, Bundle bundle) {
        // When the base class returns a view, it is used as is, and none of the setup below runs
        // again (no argument parsing, no analytics, no listener registration).
        View view = super.onCreateView(layoutInflater, banner, bundle);
        if (view != null) {
            return view;
        }

        activity = getActivity();
        fragmentManager = activity.getFragmentManager();
        String paymentInfoStr = getArguments().getString("purchaseOrder");
        orderNumber = getArguments().getString("orderNumber");
        if (paymentInfoStr != null) {
            try {
                // Parsing failures are logged, and the view is still built with whatever fields
                // were set before the exception.
                JSONObject jSONObject = new JSONObject(paymentInfoStr).getJSONObject("data");
                amount = jSONObject.optLong("amount");
                quantity = jSONObject.optInt("quantity");
                itemId = jSONObject.optString("itemId");
                productId = jSONObject.optString("productId");
                openId = jSONObject.optString("openId");
                tradeOrderNo = jSONObject.optString("tradeOrderNo");
                currencyCode = jSONObject.optString("currencyCode");
                productName = jSONObject.optString("productName");
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("purchaseOrder Exception e: " + e.getMessage());
            }
        }
        // With a non-null container the layout is attached to it and the container is returned, so
        // the view lookups below search the container.
        View view2 = layoutInflater.inflate(ResourceUtils2.getLayoutId(activity, "pridevel_gamesdk_fragment_payment_center"), banner);

        HashMap<String, Object> map = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        // Both values are elapsed milliseconds: time is measured from key time 1 and stage_time
        // from key time 2, the same pair that every analytics event in this class reports.
        map.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        map.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        map.put("gameorder", orderNumber);
        MJGSDKHelper.analytics("sdk_payment_page_show", map);

        // Outside touches cannot dismiss the dialog, and key events go through BackKeyBlocker, so
        // iv_close is the close path handled in onViewClick.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new BackKeyBlocker());

        ((ImageView) view2.findViewById(ResourceUtils2.getViewId(activity, "iv_close"))).setOnClickListener(this);

        // btn_pay is a layout whose inner tv_name gets the button label; the click is handled in
        // onViewClick by comparing the view id.
        LinearLayout paymentButtonLayout = view2.findViewById(ResourceUtils2.getViewId(activity, "btn_pay"));
        ((TextView) paymentButtonLayout.findViewById(ResourceUtils2.getViewId(activity, "tv_name"))).setText(ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_pay_center_button"));
        paymentButtonLayout.setOnClickListener(this);

        Typeface sourceHanSerifFont = ResourceUtils2.getSourceHanSerifFont(activity);
        TextView textView = view2.findViewById(ResourceUtils2.getViewId(activity, "tv_title"));
        ((TextView) view2.findViewById(ResourceUtils2.getViewId(activity, "tv_product_detail"))).setText(productName);
        TextView textView2 = view2.findViewById(ResourceUtils2.getViewId(activity, "tv_price_detail"));

        // Process the price shown
        GameSessionData sessionData = SessionHolder.session;
        // The price text comes from the session cashier list's display string, not from the amount
        // parsed above.
        textView2.setText(sessionData.cashierList.getAmountDisplay());

        // Refresh and display pay way list
        payWayContainer = view2.findViewById(ResourceUtils2.getViewId(activity, "ll_label"));
        this.payWayScroll = view2.findViewById(ResourceUtils2.getViewId(activity, "sv_label"));
        List<CashierListBean.PayWayBean> payWayList = sessionData.cashierList.getPayWayList();
        // Reads index 0, so the cashier list must hold at least one pay way here.
        selectedPayWayCode = payWayList.get(0).getPayWayCode();
        waitingWechatReturn = false;
        if (sourceHanSerifFont != null) {
            textView.setTypeface(sourceHanSerifFont);
        }
        refreshPayWayList(DEFAULT_PAY_WAY_INDEX);

        // Registered for the life of the view; onDestroyView removes it.
        WxPayManager.getInstance().payListener = new PayFailureReporter(this);

        return view2;

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removing the listener stops WxPayManager from calling back into this fragment after its
        // view is gone.
        WxPayManager.getInstance().payListener = null;
    }

    /**
     * Rebuilds every row, highlighting the one at position; with no cashier list the container is
     * left empty after removeAllViews.
     */
    public final void refreshPayWayList(int position) {
        payWayContainer.removeAllViews();
        CashierListBean cashierListBean = SessionHolder.session.cashierList;
        if (cashierListBean == null) {
            return;
        }

        List<CashierListBean.PayWayBean> payWayList = cashierListBean.getPayWayList();
        int size = payWayList.size();

        // Two or fewer rows fill the viewport and are centred vertically; for example, three rows
        // switch to top alignment with wrap-content height, so the scroll view can scroll them.
        if (size <= 2) {
            payWayScroll.setFillViewport(true);  // Vertical center alignment
            payWayContainer.setGravity(Gravity.CENTER);
            payWayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));
        } else {
            payWayScroll.setFillViewport(false);  // Top alignment
            payWayContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            payWayContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            ));
        }

        for (int index = 0; index < size; index++) {
            CashierListBean.PayWayBean payWayBean = payWayList.get(index);
            boolean isSelected = (position == index);
            String payWayCode = payWayBean.getPayWayCode();
            // A "recommend" tag shows the recommend badge on that row.
            boolean isRecommended = payWayBean.getTagList().contains("recommend");

            // Initialize pay method configuration
            int layoutId = ResourceUtils2.getLayoutId(this.activity, "pridevel_gamesdk_payment_button_label");
            // Inflated with no parent, so the LayoutParams given to addView below are the ones
            // applied.
            View paymentMethodView = LayoutInflater.from(this.activity).inflate(layoutId, null);

            LinearLayout linearLayout = paymentMethodView.findViewById(ResourceUtils2.getViewId(this.activity, "ll_payment_background"));
            ImageView imageView = paymentMethodView.findViewById(ResourceUtils2.getViewId(this.activity, "iv_payment_method"));
            TextView textView = paymentMethodView.findViewById(ResourceUtils2.getViewId(this.activity, "tv_payment_method"));
            ImageView imageView2 = paymentMethodView.findViewById(ResourceUtils2.getViewId(this.activity, "iv_payment_recommend_status"));

            // Only the highlighted row gets the selected background; the other rows keep the
            // background from the layout.
            if (isSelected) {
                linearLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_pay_method_seleted_background"));
            }
            if (isRecommended) {
                imageView2.setVisibility(View.VISIBLE);
            }

            // Process and switch pay way
            switch (payWayCode) {
                // A code other than these three gets no icon, text or click listener, but its row
                // is still added below.
                case "alipay-app":
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_pay_method_alipay"));
                    textView.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_pay_method_alipay"));
                    // Each handler gets whether its row is already selected and its index.
                    paymentMethodView.setOnClickListener(new PaymentChannelSwitchTask(this, isSelected, index));

                    break;
                case "alipay-app-hb":
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_pay_method_huabei"));
                    textView.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_pay_method_huabei"));
                    paymentMethodView.setOnClickListener(new AlipayHbSwitchAction(this, isSelected, index));
                    break;
                case "wechat-pay-app":
                    imageView.setBackgroundResource(ResourceUtils2.getDrawableId(this.activity, "pridevel_gamesdk_pay_method_wechat"));
                    textView.setText(ResourceUtils2.getStringByName(this.activity, "pridevel_gamesdk_pay_method_wechat"));
                    paymentMethodView.setOnClickListener(new PaymentChannelSwitchTask2(this, isSelected, index));
                    break;
            }

            // Pay way items are spaced 8dp apart
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // The first row gets no top margin; 8dp is converted with the display density, for
            // example 16px at density 2.0.
            if (index > 0) {
                params.topMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 8,
                        this.activity.getResources().getDisplayMetrics()
                );
            }
            payWayContainer.addView(paymentMethodView, params);
        }
    }

    /**
     * Reports the sdk_channel_create_order_result analytics event.
     */
    public static void reportCreateOrderResult(PaymentCenterFragment paymentCenterFragment, int status, int errorCode, String payChannel) {
        // The errorCode key is added only when status is 0; for example, status 1 reports time,
        // stage_time, status, channel and gameorder only.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
        map.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
        map.put("status", status);
        if (status == 0) {
            map.put("errorCode", String.valueOf(errorCode));
        }
        map.put("channel", payChannel);
        map.put("gameorder", paymentCenterFragment.orderNumber);
        MJGSDKHelper.analytics("sdk_channel_create_order_result", map);
    }

    @Override
    public final void onViewClick(View v) {
        // Ids are resolved by resource name at click time and compared with the clicked view's id.
        int id = v.getId();
        if (id == ResourceUtils2.getViewId(activity, "iv_close")) {
            WxPayManager wxPayManager = WxPayManager.getInstance();
            // Any pending purchase callback is told of the cancel once and then cleared, so it
            // cannot fire again.
            MJGCallback.MJGPurchaseCallback purchaseCallback = wxPayManager.purchaseCallback;
            if (purchaseCallback != null) {
                purchaseCallback.onCancel();
            }
            wxPayManager.purchaseCallback = null;


            BaseDialogFragment.clearDialogStack(fragmentManager);

        } else if (id == ResourceUtils2.getViewId(activity, "btn_pay")) {
            // Each branch reports sdk_client_create_payorder_invoke before creating the order;
            // only the callback passed to createTradeOrder differs between the Alipay, WeChat and
            // Alipay-HB branches.
            switch (selectedPayWayCode) {
                case "alipay-app":
                    long currentTimeMillis = System.currentTimeMillis();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
                    map.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(2));
                    map.put("channel", selectedPayWayCode);
                    map.put("gameorder", orderNumber);
                    MJGSDKHelper.analytics("sdk_client_create_payorder_invoke", map);
                    PayOrderRequest.createTradeOrder(activity, amount, quantity, itemId, productId, openId, tradeOrderNo, currencyCode, productName, "alipay-app", new CreateOrderCallback(this));
                    break;

                case "wechat-pay-app":
                    // The WeChat package is looked up, and NameNotFoundException counts as not
                    // installed; in that case a tip dialog is shown and neither the analytics
                    // event nor the order request is sent.
                    PackageManager pm = activity.getPackageManager();
                    boolean installedWechat = true;
                    try {
                        pm.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
                    } catch (PackageManager.NameNotFoundException e) {
                        installedWechat = false;
                    }

                    if (!installedWechat) {
                        TipDialogHelper.showTipDialog(activity, ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_pay_wechat_uninstalled"), null);
                        return;
                    }
                    long currentTimeMillis_1 = System.currentTimeMillis();
                    HashMap<String, Object> map_1 = new HashMap<>();
                    map_1.put("time", currentTimeMillis_1 - MJAnalytics.getKeyTime(1));
                    map_1.put("stage_time", currentTimeMillis_1 - MJAnalytics.getKeyTime(2));
                    map_1.put("channel", selectedPayWayCode);
                    map_1.put("gameorder", orderNumber);
                    MJGSDKHelper.analytics("sdk_client_create_payorder_invoke", map_1);
                    PayOrderRequest.createTradeOrder(activity, amount, quantity, itemId, productId, openId, tradeOrderNo, currencyCode, productName, "wechat-pay-app", new PayOrderCallback(this));
                    break;

                case "alipay-app-hb":
                    long currentTimeMillis_3 = System.currentTimeMillis();
                    HashMap<String, Object> map_3 = new HashMap<>();
                    map_3.put("time", currentTimeMillis_3 - MJAnalytics.getKeyTime(1));
                    map_3.put("stage_time", currentTimeMillis_3 - MJAnalytics.getKeyTime(2));
                    map_3.put("channel", selectedPayWayCode);
                    map_3.put("gameorder", orderNumber);
                    MJGSDKHelper.analytics("sdk_client_create_payorder_invoke", map_3);
                    PayOrderRequest.createTradeOrder(activity, amount, quantity, itemId, productId, openId, tradeOrderNo, currencyCode, productName, "alipay-app-hb", new CreateOrderCallback2(this));
                    break;
            }
        }
    }


    // 目标：验证订单状态并处理支付结果
    public final void queryTradeStatus(String channel) {
        // Runs only while the activity is alive; the loading dialog and channel go to
        // PaymentStatusCallback together with the stored openId and tradeOrderNo.
        if (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
            LoadingDialog2 dialog = new LoadingDialog2(this.activity);
            dialog.show();
            TradeQueryHelper.requestTrade(0, this.openId, this.tradeOrderNo, new PaymentStatusCallback(this, dialog, channel));
        } else {
            DebugLog.log("queryTrade skipped: activity invalid");
        }
    }

    static {
        DEFAULT_PAY_WAY_INDEX = 0;
    }

    @Override
    public final void onResume() {
        super.onResume();
        DebugLog.log("PaymentCenterFragment onResume");
        // The flag is read when the 500 ms delay fires, not at resume time, so a change made in
        // that window still counts.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (waitingWechatReturn) {
                queryTradeStatus("wechat-pay-app");
            }
        }, 500);
    }
}
