/*
 * Runs LoginActivity from a first start through consent and SMS login. The init config request
 * must wait for consent. After login, the config and user-online requests must have been made and
 * the engine's init call recorded, and the first-login bonus must show 60 minutes.
 */
package com.pridevel.promilia.cloud.activity;

import android.app.Activity;
import android.widget.TextView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.BuildConfig;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The login screen on a first run, from consent to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends ServerTestBase {

    @Test
    public void consentThenConfigEngineAndSmsLoginOpenHomeWithBonus() throws Exception {
        // A forced-update config for the installed version itself lets the flow go on.
        server.appVersionType = 2;
        server.appVersionCode = BuildConfig.VERSION_CODE;
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("btn_agree") != null));
        // Until consent is given, the config request must not have been sent.
        assertFalse(server.requests.contains("GET cloud-game/client/init/config"));

        Activity main = AppHarness.loginWithSmsCode(server, "13800000001");

        assertNotNull(main);
        assertTrue(server.requests.contains("GET cloud-game/client/init/config"));
        assertTrue(server.requests.contains("POST cloud-game/client/user/online"));
        // WLCGConfig.CALLS records engine calls as strings, and one starting with "init(" shows
        // the engine was initialised.
        assertTrue(WLCGConfig.CALLS.stream().anyMatch(call -> call.startsWith("init(")));
        assertEquals("首次登录奖励", ((TextView) AppHarness.awaitView("mj_cloud_login_bonus_title")).getText().toString());
        assertEquals("60", ((TextView) AppHarness.awaitView("mj_cloud_login_bonus_minutes")).getText().toString());
    }
}
