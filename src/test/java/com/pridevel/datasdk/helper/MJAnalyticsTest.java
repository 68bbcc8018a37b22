/*
 * Drives the analytics path end to end against the test server. It opens the login screen and
 * checks that nothing reaches the server before consent. After agreeing, it sends one SDK event
 * and three game events and reads them back from the server's collected log lines. The two helpers
 * split those lines by their leading store name and poll them with a real-time limit, so each
 * assertion waits on the background sender instead of a fixed delay. Game events go through
 * MJUnionHelper.LogEvent, and the test varies its last argument's channels map to change whether,
 * and under which name, an event is kept.
 */
package com.pridevel.datasdk.helper;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Nothing is reported before consent; after it the SLS keys are fetched, the events queued meanwhile
 * go out, and SDK and game events reach their log stores (game events filtered and renamed by their channels).
 */
@RunWith(RobolectricTestRunner.class)
public class MJAnalyticsTest extends ServerTestBase {

    @Test
    public void queuedUntilConsentThenSdkAndGameLogs() throws Exception {
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        // Before consent the key request must not be among the recorded requests, and no log line
        // may have arrived.
        assertFalse(server.requests.toString().contains("getslskey"));
        assertTrue(server.slsLogs.isEmpty());

        UnionCalls.agree();
        calls.await("init");
        // A launch log in the SDK store shows that events held back before consent went out once
        // the user agreed.
        assertNotNull(awaitLog("sdk-log", "sdk_app_launch"));

        // The game version must be set before the analytics call, because the next event's
        // base_data is expected to carry it.
        MJUnionHelper.setData(activity, "setGameVersion", "2.3.4");
        MJAnalytics.analytics("test_event", Collections.<String, Object>singletonMap("k", "v"));
        JSONObject event = awaitLog("sdk-log", "test_event");
        // event_data and base_data arrive as JSON strings inside the log object, hence the second
        // parse.
        assertEquals("v", new JSONObject(event.getString("event_data")).getString("k"));
        assertEquals("2.3.4", new JSONObject(event.getString("base_data")).getString("game_version"));

        // With empty options, level_up is logged under its own name, with base and event data
        // parsed from the two JSON arguments.
        MJUnionHelper.LogEvent("level_up", "{\"role\":\"r1\"}", "{\"lv\":2}", "");
        // With only an Other channel, this event is expected to produce no game-log line, as the
        // count at the end checks.
        MJUnionHelper.LogEvent("other_only", "{}", "{}", "{\"channels\":{\"Other\":{}}}");
        // The Official channel's event_alias replaces raw_name in the log, and its custom_data
        // becomes a field of that log.
        MJUnionHelper.LogEvent("raw_name", "{}", "{}", "{\"channels\":{\"Official\":{\"event_alias\":\"alias_name\",\"custom_data\":{\"k\":1}}}}");
        JSONObject game = awaitLog("game-log", "level_up");
        assertEquals("r1", new JSONObject(game.getString("base_data")).getString("role"));
        assertEquals(2, new JSONObject(game.getString("event_data")).getInt("lv"));
        JSONObject alias = awaitLog("game-log", "alias_name");
        assertEquals(1, new JSONObject(alias.getString("custom_data")).getInt("k"));
        assertEquals(2, logs("game-log").size());
    }

    /**
     * Each stored line is the store name, a space, then the JSON body; for "game-log {...}" the
     * substring starts at index 9. The list is locked while it is read so the server cannot append
     * to it mid-iteration.
     */
    private List<JSONObject> logs(String logstore) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        synchronized (server.slsLogs) {
            for (String log : server.slsLogs) {
                if (log.startsWith(logstore + " ")) {
                    out.add(new JSONObject(log.substring(logstore.length() + 1)));
                }
            }
        }
        return out;
    }

    /** The log of this event in the store, waiting for it at most 5 s of real time. */
    private JSONObject awaitLog(String logstore, String eventName) throws Exception {
        // Scans the store every 100 ms and gives up after 5000 ms of wall time; the null it then
        // returns fails the caller's assertNotNull or field read.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            for (JSONObject log : logs(logstore)) {
                if (eventName.equals(log.optString("event_name"))) {
                    return log;
                }
            }
            AppHarness.settle(100);
        }
        return null;
    }
}
