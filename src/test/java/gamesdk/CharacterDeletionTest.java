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

/** Character deletion as the game asks for it: explanation, SMS code and identity, confirmation, then logout. */
@RunWith(RobolectricTestRunner.class)
public class CharacterDeletionTest extends ServerTestBase {

    @Test
    public void explainVerifyConfirmDeletesTheGameCharacter() throws Exception {
        Activity main = loginToMain(server, "13800138032");
        StandInServer.User user = server.user("13800138032");

        // The empty string is the argument passed with closeAccountWithUserInfo, and the settle
        // lets the first page appear before btn_confirm is looked for.
        MJUnionHelper.extensiveApi(main, "closeAccountWithUserInfo", "");
        AppHarness.settle(500);
        tap("btn_confirm");
        tap("tv_code_countdown");
        waitFor(() -> server.getSmsCode("13800138032") != null);
        type("et_verify_code", server.getSmsCode("13800138032"));
        type("et_idcard_name", "Zhang San");
        type("et_idcard_number", "110101199003074514");
        tap("btn_confirm");
        assertShown(str("pridevel_gamesdk_delete_game_character_tip_title"));
        ((CheckBox) AppHarness.awaitView("check_box")).setChecked(true);
        tap("btn_confirm");

        // Only the channel-side state becomes 1, and unsubState staying 0 is how the test tells a
        // character deletion from an account deletion.
        waitFor(() -> user.channelUnsubState == 1);
        assertEquals(1, user.channelUnsubState);
        assertEquals(0, user.unsubState);
        AppHarness.settle(1500);
        // The 1.5 s settle lets the logout run, and after it the next started activity must be the
        // login screen.
        assertNull(MJGSDKHelper.getUserInfo());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
    }
}
