package gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account deletion from the user center: explanation, SMS code and identity, confirmation. An identity
 * that does not match the real-name record is refused; a matching one deletes the account and logs out.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountDeletionTest extends ServerTestBase {

    @Test
    public void wrongIdentityIsRefusedAndAMatchingOneDeletesTheAccount() throws Exception {
        Activity main = loginToMain(server, "13800138031");
        // The real-name record as certification stores it.
        StandInServer.User user = server.user("13800138031");
        user.realName = "\u5f20\u4e09";
        user.identityCard = "110101199003074514";

        MJUnionHelper.extensiveApi(main, "showUserCenter", "");
        AppHarness.settle(500);
        tapText("Delete account");
        tap("btn_confirm");
        assertEquals("138****8031", text("tv_phone_number"));
        submitIdentity("\u674e\u56db");
        assertShown("11006");
        assertEquals(0, user.unsubState);
        assertNotNull(MJGSDKHelper.getUserInfo());

        // Back on the code and identity page; a new code once the countdown allows it.
        AppHarness.settle(60000);
        submitIdentity("\u5f20\u4e09");
        assertShown(str("pridevel_gamesdk_delete_account_verify_success_hint"));
        assertEquals(1, user.unsubState);
        AppHarness.settle(1500);
        assertNull(MJGSDKHelper.getUserInfo());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }

    private void submitIdentity(String name) throws InterruptedException {
        tap("tv_code_countdown");
        waitFor(() -> server.getSmsCode("13800138031") != null);
        type("et_verify_code", server.getSmsCode("13800138031"));
        type("et_idcard_name", name);
        type("et_idcard_number", "110101199003074514");
        tap("btn_confirm");
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        tap("btn_confirm");
    }
}
