package gamesdk;

import android.app.Activity;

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
 * Pay-way list rules: only the pay ways the SDK can pay with are listed, in the cashier's order, the first
 * of them chosen; with none left the payment centre does not open and the game hears of the failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PayWayListTest extends ServerTestBase {

    @Test
    public void unknownPayWaysAreDroppedAndNoneLeftClosesThePurchase() throws Exception {
        Activity main = loginToMain(server, "13800138045");
        server.payWays = Arrays.asList("unionpay-app", "wechat-pay-app", "alipay-app");
        List<String> events = buyAsGame(main, 600);
        assertEquals(Arrays.asList(str("pridevel_gamesdk_pay_method_wechat"), str("pridevel_gamesdk_pay_method_alipay")),
                payWayNames());
        tap("btn_pay");
        assertShown(str("pridevel_gamesdk_pay_wechat_uninstalled"));
        tap("iv_close");
        assertEquals(2, events.size());

        server.payWays = Arrays.asList("unionpay-app");
        events = buyAsGame(main, 600);
        assertNull(AppHarness.findView("btn_pay"));
        assertEquals("error -1 " + str("pridevel_gamesdk_pay_center_closed"), events.get(1));
    }
}
