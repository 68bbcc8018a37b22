package com.pridevel.unionsdk.helper;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.UnionCalls;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Purchase and products: the trade is created, then the channel's cashier opens and the order stays
 * unpaid; a minor's payment over the single limit (19004) gets the limit tip and an error after it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionPurchaseTest extends ServerTestBase {

    @Test
    public void tradeThenCashierUnpaidProductsAndMinorLimit() throws Exception {
        String phone = "13800000111";
        // Marking the user as not adult makes the login stop at the minor notice, which is passed
        // with the continue-login text below.
        server.user(phone).adult = false;
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");
        MJUnionHelper.login(activity, "");
        AppHarness.settle(1000);
        UnionCalls.smsLogin(server, phone);
        assertNotNull(UnionCalls.awaitText("未成年人"));
        UnionCalls.tapText("继续登录");
        String login = calls.await("login");
        assertNotNull(login);

        MJUnionHelper.purchase(activity, "G-1", "sign-1", "cloud_min_60", "item_cloud_min_60", "60 minutes", 600, 1,
                "", "CNY", "cb", server.getOrigin() + "/notify", "{}");
        // Waits for a record starting with "order ". The cashier then shows the product name while
        // no "paid" record exists.
        String order = calls.await("order ");
        assertNotNull(order);
        assertNotNull(UnionCalls.awaitText("60 minutes"));
        assertFalse(calls.calls.toString().contains("paid"));

        MJUnionHelper.queryProductInfoList(activity, "[\"item_cloud_min_60\"]");
        // "products " is 9 characters, so substring(9) leaves the JSON array.
        JSONArray products = new JSONArray(calls.await("products ").substring(9));
        assertEquals("cloud_min_60", products.getJSONObject(0).getString("productId"));

        MJUnionHelper.purchase(activity, "G-2", "sign-2", "cloud_card_30", "item_cloud_card_30", "Monthly card", 6000, 1,
                "", "CNY", "cb", server.getOrigin() + "/notify", "{}");
        // The 6000 amount is over the minor's single-payment limit, so the limit tip appears
        // instead of the cashier.
        String tip = UnionCalls.awaitText("单笔上限");
        assertNotNull(tip);
        UnionCalls.tap("union_btn_neutral");
        // Dismissing the tip with the neutral button reports -1 with the server's 19004 message.
        assertEquals("payError -1 19004：single payment over the minor limit", calls.await("payError"));
    }
}
