/*
 * Feeds MJGSDKHelper.purchase hand-written order JSON and keeps each callback as a string in
 * results, so each step checks the one outcome it caused and removes it. For codes 19004 and 19006
 * the failure arrives only after the notice is confirmed. Another code shows its code and message,
 * and its failure comes without a confirm step. After logout even an order with code 0 fails. None
 * of these steps may call getcashierinfo.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/**
 * The purchase chain's checks on the order a game hands to MJGSDKHelper.purchase: the minors' single and
 * monthly limits (19004, 19006) explain themselves before failing, another code fails with it, and nothing is
 * bought without a logged-in user; none of them reaches the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChecksTest extends ServerTestBase {

    /**
     * The purchase callback and the test share this list. Each check takes its entry with
     * remove(0), so a missing entry makes remove throw and an extra one shows up as the wrong
     * entry.
     */
    private final List<String> results = new ArrayList<>();
    @Test
    public void orderChecksFailThePurchaseBeforeTheCashier() throws Exception {
        Activity main = loginToMain(server, "13800138044");

        purchase(main, "{\"code\":19004,\"msg\":\"single limit\"}");
        assertShown(str("pridevel_gamesdk_pay_onetime_over_limit_desc"));
        // The list is still empty while the notice is up, because the failure is held back until
        // confirm is tapped.
        assertTrue(results.isEmpty());
        tapText(str("pridevel_gamesdk_button_text_confirm"));
        assertEquals("failure 19004: single limit", results.remove(0));

        purchase(main, "{\"code\":19006,\"msg\":\"monthly limit\"}");
        assertShown(str("pridevel_gamesdk_pay_month_over_limit_desc"));
        tapText(str("pridevel_gamesdk_button_text_confirm"));
        assertEquals("failure 19006: monthly limit", results.remove(0));

        purchase(main, "{\"code\":1000,\"msg\":\"bad order\"}");
        // Unlike the limit codes, the failure is already in the list without any tap.
        assertShown("1000: bad order");
        assertEquals("failure 1000: bad order", results.remove(0));

        MJGSDKHelper.logout(main);
        purchase(main, "{\"code\":0,\"data\":{\"tradeOrderNo\":\"T1\",\"amount\":600}}");
        assertEquals("failure \u7528\u6237\u672a\u767b\u5f55", results.remove(0));
        assertEquals(0, count(server, "pay/client/gameproduct/getcashierinfo"));
    }

    private void purchase(Activity activity, String order) throws InterruptedException {
        MJGSDKHelper.purchase(activity, order, "G1", new MJGCallback.MJGPurchaseCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onFailure(String msg) {
                results.add("failure " + msg);
            }
        });
        // The settle gives the chain time to show its notice or report its result before the
        // caller asserts.
        AppHarness.settle(500);
    }
}
