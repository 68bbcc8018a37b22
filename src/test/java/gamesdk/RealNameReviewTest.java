package gamesdk;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;

/** Real name under review: a certification answered "under review" and a login while under review both stop at the wait notice. */
@RunWith(RobolectricTestRunner.class)
public class RealNameReviewTest extends ServerTestBase {

    @Test
    public void underReviewStopsAtTheWaitNoticeAndGoesBackToLogin() throws Exception {
        StandInServer.User user = server.user("13800138015");
        user.realNameState = 2;
        user.certifyResult = 1;
        openLogin();
        submitSmsLogin(server, "13800138015");
        type("et_idcard_name", "Zhang San");
        type("et_idcard_number", "110101199003074514");
        tap("btn_auth");
        assertShown(str("pridevel_gamesdk_cais_real_name_wait"));
        tapText(str("pridevel_gamesdk_button_text_confirm"));
        waitFor(AccountPages::loginPageShown);
        assertTrue(loginPageShown());

        submitSmsLogin(server, "13800138015");
        assertShown(str("pridevel_gamesdk_cais_real_name_wait"));
        tapText(str("pridevel_gamesdk_button_text_confirm"));
        waitFor(AccountPages::loginPageShown);
        assertTrue(loginPageShown());
        // The extra 2 s settle gives a late start of the main activity time to happen before
        // mainStarted is checked.
        AppHarness.settle(2000);
        assertFalse(mainStarted());
    }
}
