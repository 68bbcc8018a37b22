package com.pridevel.unionsdk.engine.unity;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.SplashScreenActivity;
import com.pridevel.unionsdk.UnionCalls;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A Unity game's calls through UnityAdapter (init, login, data, game event, exit) reach the SDK on the
 * main thread, and the results reach the game's objects as {code, data, msg} JSON through UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdapterTest extends ServerTestBase {

    @Test
    public void initLoginDataEventExitAnswerAsJson() throws Exception {
        // The splash activity, built through its full lifecycle, is the current activity for every
        // adapter call below.
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        UnityAdapter.setInitListener(activity, "SDK", "OnInit");
        UnityAdapter.setLoginListener(activity, "SDK", "OnLogin");
        UnityAdapter.setExitListener(activity, "SDK", "OnExit");
        UnityAdapter.init(activity, "{\"scene\":\"unity\"}");
        // Settling first lets the agreement screen come up, so UnionCalls.agree() has something to
        // accept before the init result is awaited.
        AppHarness.settle(1500);
        UnionCalls.agree();
        // await picks the message with code 0. The check below reads the first OnInit message and
        // expects code 1, so a code-1 message arrives before the code-0 one.
        JSONObject init = await("OnInit", 0);
        assertEquals("{\"scene\":\"unity\"}", init.getString("msg"));
        assertEquals(1, new JSONObject(messages("OnInit").get(0)).getInt("code"));

        // Settling after this call lets the login page appear before smsLogin fills in the phone
        // and the server's code.
        UnityAdapter.login(activity, "");
        AppHarness.settle(1000);
        UnionCalls.smsLogin(server, "13800000141");
        JSONObject login = await("OnLogin", 0);
        StandInServer.User user = server.user("13800000141");
        // The callback's data must carry the same openId and token the server stored for that
        // phone.
        assertEquals(user.openId, login.getJSONObject("data").getString("openId"));
        assertEquals(user.oToken, login.getJSONObject("data").getString("token"));
        // getData answers synchronously with a JSON string holding the user the login just stored.
        assertEquals(user.openId, new JSONObject(UnityAdapter.getData(activity, "getUserInfo", "")).getString("openId"));

        // Of the JSON arguments, the second lands in the log's base_data and the third in its
        // event_data, as the assertions below check.
        UnityAdapter.LogEvent(activity, "unity_step", "{\"role\":\"r2\"}", "{\"step\":3}", "");
        // Polls for up to 5 s of real time in 100 ms settles until some server log line mentions
        // the event.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !server.slsLogs.toString().contains("unity_step"); ) {
            AppHarness.settle(100);
        }
        String log = null;
        // Walks a copy of the server's log list, and the last line mentioning the event wins.
        for (String l : new ArrayList<>(server.slsLogs)) {
            if (l.contains("unity_step")) {
                log = l;
            }
        }
        assertNotNull(log);
        assertTrue(log.startsWith("game-log "));
        // "game-log " is 9 characters, so substring(9) leaves the JSON body.
        JSONObject game = new JSONObject(log.substring(9));
        // event_data and base_data are JSON held as strings inside the log JSON, so each is parsed
        // again.
        assertEquals(3, new JSONObject(game.getString("event_data")).getInt("step"));
        assertEquals("r2", new JSONObject(game.getString("base_data")).getString("role"));

        UnityAdapter.exit(activity, "bye");
        // Exit answers with code -1, and its msg echoes the argument given to exit.
        JSONObject exit = await("OnExit", -1);
        assertEquals("bye", exit.getString("msg"));
    }

    /**
     * Returns the payload (third element) of each received message whose object is "SDK" and whose
     * method matches, in arrival order.
     */
    private static List<String> messages(String method) {
        List<String> out = new ArrayList<>();
        for (String[] m : UnityPlayer.receivedMessages()) {
            if (m[0].equals("SDK") && m[1].equals(method)) {
                out.add(m[2]);
            }
        }
        return out;
    }

    /** The first message to SDK.method with this code, waiting for it at most 10 s of real time. */
    private static JSONObject await(String method, int code) throws Exception {
        // Each pass rescans every message, so a match that arrived before the call is found too.
        // On timeout, the error lists all payloads seen for that method.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            for (String message : messages(method)) {
                JSONObject json = new JSONObject(message);
                if (json.getInt("code") == code) {
                    return json;
                }
            }
            AppHarness.settle(100);
        }
        throw new AssertionError("no " + method + " with code " + code + " in " + messages(method));
    }
}
