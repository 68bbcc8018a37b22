package gamesdk;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** Alipay and Huabei hand the server's order string to Alipay's SDK, which (no Alipay here) leaves the order unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest extends ServerTestBase {

    @Test
    public void alipayAndHuabeiStayUnpaid() throws Exception {
        Activity main = loginToMain(server, "13800138042");
        List<String> alipay = buyAsGame(main, 600);
        tap("btn_pay");
        assertUnpaid(alipay);

        List<String> huabei = buyAsGame(main, 600);
        tapText(str("pridevel_gamesdk_pay_method_huabei"));
        tap("btn_pay");
        assertUnpaid(huabei);
        assertEquals(2, count(server, "trade/client/trade/pay"));
    }

    /** Alipay's answer comes back to the game as a failure; success never comes. */
    private static void assertUnpaid(List<String> events) throws InterruptedException {
        awaitResult(events);
        assertEquals(events.toString(), 2, events.size());
        assertTrue(events.get(1), events.get(1).startsWith("error -1 resultStatus={"));
        assertShown(str("pridevel_gamesdk_pay_failed"));
        assertNull(AppHarness.findView("btn_pay"));
    }
}
