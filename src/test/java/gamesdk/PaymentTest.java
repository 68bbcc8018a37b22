package gamesdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/**
 * A game purchase opens the payment centre with the cashier's price and pay ways; WeChat Pay without
 * WeChat on the device says so and creates no payment; closing the centre tells the game the payment was cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTestBase {

    @Test
    public void paymentCentreShowsTheCashierAndClosingCancels() throws Exception {
        Activity main = loginToMain(server, "13800138041");
        List<String> events = buyAsGame(main, 600);
        // The first event must be the order creation, with a trade number starting with T, before
        // any payment step.
        assertTrue(events.toString(), events.size() == 1 && events.get(0).startsWith("create T"));
        assertEquals("60 minutes", text("tv_product_detail"));
        // The amount 600 shows as 6.00 after the yuan sign, so the amount is counted in
        // hundredths.
        assertEquals("\u00a56.00", text("tv_price_detail"));
        assertEquals(Arrays.asList(str("pridevel_gamesdk_pay_method_alipay"), str("pridevel_gamesdk_pay_method_wechat"),
                str("pridevel_gamesdk_pay_method_huabei")), payWayNames());
        ViewGroup ways = (ViewGroup) AppHarness.findView("ll_label");
        // The recommend mark is looked up by id inside each pay-way row, because the first two
        // rows each hold one.
        int recommend = main.getResources().getIdentifier("iv_payment_recommend_status", "id", main.getPackageName());
        assertEquals(View.VISIBLE, ways.getChildAt(0).findViewById(recommend).getVisibility());
        assertNotEquals(View.VISIBLE, ways.getChildAt(1).findViewById(recommend).getVisibility());

        tapText(str("pridevel_gamesdk_pay_method_wechat"));
        tap("btn_pay");
        assertShown(str("pridevel_gamesdk_pay_wechat_uninstalled"));
        // No pay request has been sent: the notice that WeChat is missing comes before any payment
        // is created.
        assertEquals(0, count(server, "trade/client/trade/pay"));

        tap("iv_close");
        assertEquals("error -1 Cancel payment.", events.get(1));
        assertNull(AppHarness.findView("btn_pay"));
    }
}
