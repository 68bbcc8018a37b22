package com.pridevel.unionsdk.helper;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.SplashScreenActivity;
import com.pridevel.unionsdk.UnionCalls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Login through the channel gives the server's openId and token, user data and the personal-info link, and
 * starts the heartbeat; logout stops it and clears the user; exit answers at once.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionLoginTest extends ServerTestBase {

    @Test
    public void loginHeartbeatLogoutExit() throws Exception {
        // With a 1 s interval, the 2.5 s settles below leave room for at least two beats.
        server.heartbeatSeconds = 1;
        // The splash logs a restored session out before the SDK has its config; that must not leave the heartbeat off.
        MJUnionHelper.logout(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), "");
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");

        MJUnionHelper.login(activity, "{\"scene\":\"test\"}");
        AppHarness.settle(1000);
        UnionCalls.smsLogin(server, "13800000101");
        String login = calls.await("login");
        StandInServer.User user = server.user("13800000101");
        assertEquals("login " + user.openId + " " + user.oToken, login);
        JSONObject info = new JSONObject(MJUnionHelper.getData(activity, "getUserInfo", ""));
        assertEquals(user.openId, info.getString("openId"));
        assertEquals(user.uid, info.getString("uid"));
        String personalInfo = MJUnionHelper.getData(activity, "getPersonalInfoList", "");
        // The link is the origin's personal-info page with a token query and the openId at its
        // end. It does not contain the login token, so the token in the link is a different value.
        assertTrue(personalInfo.startsWith(server.getOrigin() + "/h5/personal-info?token="));
        assertTrue(personalInfo.endsWith("&openId=" + user.openId));
        assertFalse(personalInfo.contains(user.oToken));
        AppHarness.settle(2500);
        assertTrue(beats() >= 2);
        // Heartbeat requests carry the user's login token in the otoken header.
        assertEquals(user.oToken, server.lastHeaders.get("heartbeat/client/report/minutecycle").get("otoken"));

        MJUnionHelper.logout(activity, "");
        assertEquals("logout 1", calls.await("logout"));
        // The beat count is taken right after logout and must not grow over the next 2.5 s.
        int beats = beats();
        AppHarness.settle(2500);
        assertEquals(beats, beats());
        assertEquals("{}", MJUnionHelper.getData(activity, "getUserInfo", ""));

        MJUnionHelper.exit(activity, "{\"scene\":\"test\"}");
        // Exit answers with code -1, and its message echoes the argument given to exit.
        assertEquals("exit -1 {\"scene\":\"test\"}", calls.await("exit"));
    }

    /**
     * Counts under the lock of server.requests, which the server's threads append to.
     */
    private int beats() {
        synchronized (server.requests) {
            return Collections.frequency(server.requests, "POST heartbeat/client/report/minutecycle");
        }
    }
}
