/*
 * Drives the virtual game pad end to end. With the feature flag on, the SDK is initialised and a
 * game started; the test waits for the QR URL the engine receives, reads the port from its result
 * JSON and connects OkHttp WebSocket clients to the local server as phones would. Each phone's
 * first message assigns it a user index, and its later JSON messages must show up in
 * WLCGConfig.CALLS as connect, button, axis and touch calls. Closing a phone frees its index for
 * the next one.
 */
package com.obrevo.wechat;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKConfig;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKFeatureFlag;
import com.pridevel.cloud.game.sdk.callback.OnGameListener;
import com.pridevel.promilia.cloud.AppHarness;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the feature flag on, a game session offers the WeChat virtual game pad: its own WebSocket
 * server, a QR URL naming it, and the phones' key, axis and touch messages reaching the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ObreVoWechatFactorTest {

    /**
     * A new server from AppHarness for each test; tearDown exits the game session before stopping
     * it.
     */
    private StandInServer server;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        MJCloudGameSDK.getInstance().exitGame();
        server.stop();
    }

    /** Runs the main looper until the engine has a call starting with prefix; returns it. */
    private static String awaitCall(String prefix) throws InterruptedException {
        // Polls for up to 10 seconds of wall time; settle runs the main looper for 50 ms between
        // scans so work queued on the main thread can take place.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Scans a copy, so calls recorded while scanning cannot disturb the iteration.
            for (String call : new ArrayList<>(WLCGConfig.CALLS)) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            AppHarness.settle(50);
        }
        // The failure lists every call seen, showing what arrived in place of the expected one.
        throw new AssertionError("no call " + prefix + " in " + WLCGConfig.CALLS);
    }

    /** A phone's game pad page: connects and hands back the server's first message. */
    private JSONObject connect(String url, BlockingQueue<String> inbox, WebSocket[] socket) throws Exception {
        // The one-element array hands the WebSocket back to the caller, which sends and closes
        // through it; the listener only queues text messages into inbox.
        socket[0] = http.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                inbox.add(text);
            }
        });
        // Waits up to 10 seconds for a first message; if none comes, inbox.remove() throws
        // NoSuchElementException and the test fails.
        for (long end = System.currentTimeMillis() + 10000; inbox.isEmpty() && System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
        return new JSONObject(inbox.remove());
    }

    @Test
    public void phonesPairThroughTheQrUrlAndTheirInputReachesTheGame() throws Exception {
        // Sets the page address the QR URL is built on; the assertion below expects the engine to
        // receive it followed by ?result=.
        WLCGConfig.setWechatGamepadAddress(null, "https://pad.example/pair");
        MJCloudGameSDK sdk = MJCloudGameSDK.getInstance();
        sdk.init(new MJCloudGameSDKConfig.Builder().serverUrl(server.getOrigin()).tenantKey("tenant-test").encryptParams("e")
                .featureFlag(new MJCloudGameSDKFeatureFlag.Builder().enableWechatVirtualControl(true).build()).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.startGame(activity, new FrameLayout(activity), "{\"vlinkSessionId\":\"vl-1\"}", new NoopGame());

        String qr = awaitCall("wechatQrCode(");
        // Removes the leading "wechatQrCode(" and the closing parenthesis, leaving only the URL
        // argument.
        String qrUrl = qr.substring("wechatQrCode(".length(), qr.length() - 1);
        assertTrue(qrUrl, qrUrl.startsWith("https://pad.example/pair?result="));
        // Everything after "?result=" (8 characters) is parsed as plain JSON, so the result must
        // not be URL-encoded.
        JSONObject result = new JSONObject(qrUrl.substring(qrUrl.indexOf("?result=") + 8));
        assertEquals(1, result.getInt("type"));
        assertEquals("mouse_gamePad", result.getString("gm"));
        assertTrue(result.has("ipv4") || result.has("ipv6"));
        // Only the port is taken from the result; the test connects over loopback rather than to
        // the ipv4 or ipv6 address offered.
        String url = "ws://127.0.0.1:" + result.getInt("port") + "/";

        BlockingQueue<String> inbox = new LinkedBlockingQueue<>();
        WebSocket[] first = new WebSocket[1];
        JSONObject match = connect(url, inbox, first);
        // The first phone gets index 0, error code 0 and a match code of exactly 10 characters.
        assertEquals(0, match.getInt("userindex"));
        assertEquals(0, match.getInt("errorCode"));
        assertEquals(10, match.getString("matchCode").length());

        first[0].send("{\"avatar\":\"https://pad.example/a.png\",\"nick\":\"Ann\",\"userindex\":0}");
        // keycode 4096 with action 0 must come out as onGamePadButton(0,0,KEYCODE_BUTTON_A), so
        // the server maps the phone's key code to an Android game pad key.
        first[0].send("{\"isVirtualKey\":true,\"keycode\":4096,\"action\":0,\"userindex\":0}");
        // An LXLY message becomes an axis call on axis 8199 with x and y passed through unchanged.
        first[0].send("{\"isVirtualKey\":true,\"type\":\"LXLY\",\"x\":120,\"y\":-40,\"userindex\":0}");
        first[0].send("{\"isVirtualKey\":true,\"type\":\"touch\",\"action\":\"KEY_DOWN\",\"x\":5,\"y\":6,\"userindex\":0}");
        // The avatar and nick message yields wechatConnect with the nickname; each awaitCall
        // searches all recorded calls, so the order in which they are found does not matter.
        assertEquals("wechatConnect(0,Ann)", awaitCall("wechatConnect("));
        assertEquals("onGamePadButton(0,0," + KeyEvent.KEYCODE_BUTTON_A + ")", awaitCall("onGamePadButton("));
        assertEquals("onGamePadAxis(0,8199,120,-40)", awaitCall("onGamePadAxis("));
        assertEquals("wechatTouch(0,5,6)", awaitCall("wechatTouch("));

        WebSocket[] second = new WebSocket[1];
        // While the first phone is still connected, the second one gets index 1.
        assertEquals(1, connect(url, new LinkedBlockingQueue<>(), second).getInt("userindex"));

        // Close code 1000 is a normal closure; the disconnect call still carries the nickname
        // given earlier.
        first[0].close(1000, "left");
        assertEquals("wechatDisconnect(0,Ann)", awaitCall("wechatDisconnect("));
        WebSocket[] third = new WebSocket[1];
        // Index 0 is free again after the first phone left, so the third phone takes 0 and not 2.
        assertEquals(0, connect(url, new LinkedBlockingQueue<>(), third).getInt("userindex"));
        // cancel drops both connections at once, without a close handshake.
        second[0].cancel();
        third[0].cancel();
    }

    /**
     * Ignores every game event; this test checks only the engine calls.
     */
    private static final class NoopGame implements OnGameListener {
        @Override public void onConnecting() { }
        @Override public void onConnected() { }
        @Override public void onDecodeFail(int code, String cause) { }
        @Override public void onFirstVideoFrame() { }
        @Override public void onFirstAudioFrame() { }
        @Override public void onDisconnected(int code, String msg) { }
        @Override public void onGameStartFail(int code, String msg) { }
        @Override public void onGameRestartFail(int reason) { }
        @Override public void onGameExit(int reason, String msg) { }
        @Override public void onOrientationChanged(boolean isLandscape) { }
    }
}
