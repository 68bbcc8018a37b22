package gamesdk;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat Pay with a (not genuine) WeChat package on the device: the payment is created and handed to the OpenSDK; back in
 * the app the trade status is queried and, unpaid, the payment centre stays open for another try.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatPaymentTest extends ServerTestBase {

    @Test
    public void wechatPaymentIsQueriedOnReturnAndStaysUnpaid() throws Exception {
        openLogin();
        submitSmsLogin(server, "13800138043");
        ActivityController<MainActivity> main = awaitMainController();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);

        List<String> events = buyAsGame(main.get(), 600);
        tapText(str("pridevel_gamesdk_pay_method_wechat"));
        tap("btn_pay");
        awaitRequests(server, "trade/client/trade/pay", 1);
        assertEquals(1, count(server, "trade/client/trade/pay"));
        assertNotNull(WxPayManager.getInstance().wxApi);

        main.pause().resume();
        awaitRequests(server, "trade/client/trade/query", 1);
        AppHarness.settle(500);
        assertEquals(1, count(server, "trade/client/trade/query"));
        assertEquals(1, events.size());
        assertNotNull(AppHarness.findView("btn_pay"));
    }
}
