/*
 * Plays the cloud game's side of one named pipe. fromGame pushes a UTF-8 JSON message into
 * WLCGConfig as if the game sent it, then lets the app settle. toGame reads back every message the
 * app sent on that key. results and count filter the app's Response messages by requestId, so each
 * answer is checked against the request that caused it. The single test runs in order inside one
 * game entered through GameEntry: login, an unknown method, two shares, a purchase, an input-field
 * session, back, and logout.
 */
package com.pridevel.promilia.cloud.controller;

import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.GameEntry;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pipe protocol between the game in the cloud and the union SDK: requests answered by requestId
 * (Login, unknown, ShareWithApi, Purchase), the input-field notify with its edits sent back, and Logout ending the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PipeProtocolServerTest extends ServerTestBase {

    private static final String PIPE_KEY = "plat_union_sdk_cloud_pipe";
    private static final String PHONE = "13800000013";

    /**
     * Each message is followed by a 300 ms settle, so the app's handling and its reply have run
     * before the caller inspects SENT_DATA.
     */
    private static void fromGame(String json) throws InterruptedException {
        WLCGConfig.receiveFromGame(PIPE_KEY, json.getBytes(StandardCharsets.UTF_8));
        AppHarness.settle(300);
    }

    /** What the app sent to the game on the pipe, parsed, with this type. */
    private static List<JSONObject> toGame(String type) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Reading under SENT_DATA's own lock keeps the scan consistent with any writer that
        // synchronizes on the same list.
        synchronized (WLCGConfig.SENT_DATA) {
            for (Pair<String, byte[]> sent : WLCGConfig.SENT_DATA) {
                JSONObject json = new JSONObject(new String(sent.second, StandardCharsets.UTF_8));
                // Messages on other pipe keys are skipped, and matches keep send order, so index 0
                // is the earliest message of that type.
                if (PIPE_KEY.equals(sent.first) && type.equals(json.optString("type"))) {
                    out.add(json);
                }
            }
        }
        return out;
    }

    /**
     * Returns the result object of each Response with this requestId, in send order; a request
     * answered twice, as the purchase is, yields two entries.
     */
    private static List<JSONObject> results(String requestId) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject response : toGame("Response")) {
            if (requestId.equals(response.getString("requestId"))) {
                out.add(response.getJSONObject("result"));
            }
        }
        return out;
    }

    /**
     * Turns the checked exceptions of results into an unchecked IllegalStateException, so the
     * count can be called from the waitFor lambda in the purchase step.
     */
    private static int count(String requestId) {
        try {
            return results(requestId).size();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void requestsAreAnsweredInputFieldEditsGoBackAndLogoutEndsGame() throws Exception {
        CloudGameActivity game = GameEntry.enter(server, PHONE);

        // Login must answer with code 0 and with the openId and token the server holds for this
        // user.
        fromGame("{\"type\":\"Request\",\"method\":\"Login\",\"requestId\":\"r1\",\"params\":{}}");
        JSONObject login = results("r1").get(0);
        assertEquals(0, login.getInt("code"));
        assertEquals(server.user(PHONE).openId, login.getJSONObject("data").getString("openId"));
        assertEquals(server.user(PHONE).oToken, login.getJSONObject("data").getString("token"));

        // A method name the app does not know still gets an answer, with code -1.
        fromGame("{\"type\":\"Request\",\"method\":\"Teleport\",\"requestId\":\"r2\",\"params\":{}}");
        assertEquals(-1, results("r2").get(0).getInt("code"));

        // A share to a channel no plugin serves fails at once; the next share's answer keeps its own id.
        fromGame("{\"type\":\"Request\",\"method\":\"ShareWithApi\",\"requestId\":\"SH-qq\",\"params\":{\"shareChannelId\":1,\"shareType\":\"img\"}}");
        fromGame("{\"type\":\"Request\",\"method\":\"ShareWithApi\",\"requestId\":\"SH-tap\",\"params\":{\"shareChannelId\":6,\"shareType\":\"txt\"}}");
        assertEquals(-1, results("SH-qq").get(0).getInt("code"));
        // Exactly one answer under SH-qq shows that the second share's reply did not reuse the
        // first share's id.
        assertEquals(1, count("SH-qq"));
        assertEquals(-1, results("SH-tap").get(0).getInt("code"));

        // A game purchase: the order is created (code 1), then the payment centre is closed unpaid (-1).
        fromGame("{\"type\":\"Request\",\"method\":\"Purchase\",\"requestId\":\"r3\",\"params\":{\"orderNumber\":\"G1\","
                + "\"orderSign\":\"s\",\"productId\":\"cloud_min_60\",\"itemId\":\"item_cloud_min_60\",\"productName\":\"60 minutes\","
                + "\"amount\":600,\"quantity\":1,\"productType\":\"consumes\",\"currencyCode\":\"CNY\",\"callBackInfo\":\"cb\"}}");
        // The payment centre's close button appearing marks that the order step has run; only then
        // is the first answer, code 1, read.
        assertTrue(AppHarness.waitFor(() -> AppHarness.findView("iv_close") != null));
        assertEquals(1, results("r3").get(0).getInt("code"));
        AppHarness.settle(500);
        AppHarness.awaitView("iv_close").performClick();
        // Closing unpaid sends a second Response under the same requestId, so the test waits for
        // r3 to have two results and then reads index 1.
        assertTrue(AppHarness.waitFor(() -> count("r3") == 2));
        assertEquals(-1, results("r3").get(1).getInt("code"));

        // The inputField arguments are a JSON string nested inside params, hence JSONObject.quote;
        // text "hi", caret 2 and revision 3 are the state the field opens with.
        fromGame("{\"type\":\"Notify\",\"method\":\"SetData\",\"params\":{\"apiName\":\"inputField\",\"apiArgs\":"
                + JSONObject.quote("{\"operation\":\"Open\",\"protocolVersion\":2,\"sessionId\":\"in-1\",\"revision\":3,"
                + "\"text\":\"hi\",\"caretPosition\":2}") + "}}");
        EditText input = game.findViewById(R.id.mj_cloud_game_input_text);
        assertEquals(View.VISIBLE, game.findViewById(R.id.mj_cloud_game_input_layout).getVisibility());
        assertEquals("hi", input.getText().toString());
        // Appending one character must send an Event carrying the new text and the revision raised
        // by one, from 3 to 4.
        input.append("!");
        AppHarness.settle(100);
        JSONObject edit = toGame("Event").get(0).getJSONObject("data");
        assertEquals("hi!", edit.getString("text"));
        assertEquals(4, edit.getInt("revision"));
        // Back closes the input field first, not the game.
        game.onBackPressed();
        AppHarness.settle(100);
        assertFalse(game.findViewById(R.id.mj_cloud_game_input_layout).isShown());
        // No tips dialog button means back did not ask to leave the game.
        assertNull(AppHarness.findView("mj_cloud_tips_btn_ok"));

        // Logout must finish the game activity, stop the cloud session and start LoginActivity;
        // the playing-exit request is awaited because it may reach the server later.
        fromGame("{\"type\":\"Request\",\"method\":\"Logout\",\"requestId\":\"r4\",\"params\":{}}");
        assertTrue(game.isFinishing());
        assertFalse(WLCGConfig.isRunning());
        assertEquals(LoginActivity.class.getName(), AppHarness.waitForStartedIntent().getComponent().getClassName());
        assertTrue(AppHarness.waitFor(() -> server.requests.contains("POST cloud-game/client/session/playing/exit")));
    }
}
