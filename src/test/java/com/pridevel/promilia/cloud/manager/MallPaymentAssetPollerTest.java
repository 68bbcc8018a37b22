/*
 * Opens the mall, buys the first product, reports the payment as paid by calling the purchase
 * callback that WxPayManager holds, then closes the payment centre. The loading view must be shown
 * at 1 s and gone by 3.5 s. Only then are the minutes raised on the server. The app must then
 * re-fetch the product list and show the new paid time, with the loading view never appearing
 * during that wait. count tallies exact request strings in the server's request log.
 */
package com.pridevel.promilia.cloud.manager;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gamesdk.WxPayManager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * After a paid mall purchase the asset is polled: the mall blocks for the first 3 s, then keeps polling
 * silently; an asset that lands in the silent phase refreshes the list and balances without blocking.
 */
@RunWith(RobolectricTestRunner.class)
public class MallPaymentAssetPollerTest extends ServerTestBase {

    private static final String PHONE = "13800000010";

    @Test
    public void assetLandingAfterBlockingPhaseRefreshesSilently() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, PHONE);
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("btn_recharge").performClick();
        AppHarness.waitFor(() -> AppHarness.screenTexts().contains("Starter pack"));
        ((RecyclerView) AppHarness.awaitView("rv_mall_products")).getChildAt(0).performClick();
        AppHarness.waitFor(() -> AppHarness.findView("iv_close") != null);

        // The test plays the payment channel: this purchase is paid.
        MJGCallback.MJGPurchaseCallback paid = WxPayManager.getInstance().purchaseCallback;
        // The callback is taken out of the manager and the field cleared before the test calls it,
        // acting as the payment channel.
        WxPayManager.getInstance().purchaseCallback = null;
        paid.onSuccess();
        AppHarness.awaitView("iv_close").performClick();
        AppHarness.settle(1000);
        assertNotNull(AppHarness.findView("loading_tv"));
        // 1 s plus 2.5 s passes the 3 s blocking phase, so the loading view must be gone.
        AppHarness.settle(2500);
        assertNull(AppHarness.findView("loading_tv"));

        // A baseline count lets the wait below require a new list request made after the asset
        // change.
        int listRequests = count("GET cloud-game/client/mart/product/list");
        server.setMinutes(PHONE, 60, 300);
        // The one-element array lets the lambda record whether loading was ever seen while
        // waiting; |= keeps it true once set.
        boolean[] blocked = new boolean[1];
        TextView paidTime = main.findViewById(R.id.tv_paid_time);
        assertTrue(AppHarness.waitFor(() -> {
            blocked[0] |= AppHarness.findView("loading_tv") != null;
            return count("GET cloud-game/client/mart/product/list") > listRequests && "300".equals(paidTime.getText().toString());
        }));
        AppHarness.settle(500);
        assertFalse(blocked[0] || AppHarness.findView("loading_tv") != null);
    }

    private int count(String request) {
        int n = 0;
        // Counting under the list's lock keeps the scan consistent with writers that lock the same
        // list.
        synchronized (server.requests) {
            for (String seen : server.requests) {
                n += seen.equals(request) ? 1 : 0;
            }
        }
        return n;
    }
}
