/*
 * Walks the first-run agreement refusal on the login screen. Cancel opens a confirm step, and
 * rereading closes it and returns to the agreement page. A second cancel followed by quit reports
 * exit code 0. The recorded calls then hold only that exit, with no init or agreement callback,
 * and the stored acceptance reads "false".
 */
package com.pridevel.unionsdk.agreement;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

/** The first-run agreement refused: a double check first (reread goes back), then quitting exits with 0 and inits nothing. */
@RunWith(RobolectricTestRunner.class)
public class AgreementRefuseTest extends ServerTestBase {

    @Test
    public void refuseAskedTwiceThenExit() throws Exception {
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.tap("btn_cancel");
        assertNotNull(UnionCalls.awaitText("拒绝将退出游戏"));
        UnionCalls.tapText("再读一遍");
        // With the confirm text gone and the agree button still present, rereading went back to
        // the agreement rather than quitting.
        assertFalse(AppHarness.screenTexts().toString().contains("拒绝将退出游戏"));
        assertNotNull(AppHarness.findView("btn_agree"));

        UnionCalls.tap("btn_cancel");
        UnionCalls.tapText("退出");
        assertEquals("exit 0 exit app. ", calls.await("exit"));
        // Checking the whole list, not just await, shows that nothing else fired, init included.
        assertEquals("[exit 0 exit app. ]", calls.calls.toString());
        assertEquals("false", MJUnionHelper.getData(activity, "isAcceptAgreement", ""));
    }
}
