/*
 * Logs in and opens the mall, then checks that the first tab lists only the starter pack and the
 * second tab lists the time and card products. Buying the first product of the second tab must
 * post both the mall order and the trade order and open the payment centre showing the product's
 * name. Closing it unpaid must return to the visible product list, with paid time still 0.
 */
package com.pridevel.promilia.cloud.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mall lists each tab's products; buying one creates the order and opens the payment centre, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MallTest extends ServerTestBase {

    @Test
    public void tabsListProductsAndPurchaseOpensUnpaidPaymentCentre() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        Activity main = AppHarness.loginWithSmsCode(server, "13800000008");
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("btn_recharge").performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.screenTexts().contains("Starter pack")));
        List<String> texts = AppHarness.screenTexts();
        assertTrue(texts.contains("Starter pack"));
        // The first tab's list must not include products from the second tab.
        assertFalse(texts.contains("60 minutes"));

        RecyclerView tabs = (RecyclerView) AppHarness.findView("rv_mall_tabs");
        // Child 1 of the tab list is the second tab; the 300 ms settle lets the product list
        // reload before its texts are read.
        tabs.getChildAt(1).performClick();
        AppHarness.settle(300);
        texts = AppHarness.screenTexts();
        assertTrue(texts.contains("60 minutes") && texts.contains("300 minutes") && texts.contains("Monthly card"));
        assertFalse(texts.contains("Starter pack"));

        ((RecyclerView) AppHarness.awaitView("rv_mall_products")).getChildAt(0).performClick();
        // The payment centre's detail view appearing means both order requests have been sent.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("tv_product_detail") != null));
        assertTrue(server.requests.contains("POST cloud-game/client/mart/order/create"));
        assertTrue(server.requests.contains("POST trade/client/trade/create"));
        assertEquals("60 minutes", ((TextView) AppHarness.awaitView("tv_product_detail")).getText().toString());

        AppHarness.awaitView("iv_close").performClick();
        // Closing is awaited until no loading view remains, so the list and balance checks below
        // see the settled mall.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("loading_tv") == null));
        assertNull(AppHarness.findView("tv_product_detail"));
        assertEquals(View.VISIBLE, AppHarness.awaitView("rv_mall_products").getVisibility());
        // A paid time of 0 confirms that the unpaid purchase credited nothing.
        assertEquals("0", ((TextView) main.findViewById(com.pridevel.promilia.cloud.R.id.tv_paid_time)).getText().toString());
    }
}
