/*
 * Exercises MJCloudGameSDK through its public calls against a server from AppHarness. Listener
 * callbacks append short tags to events and stream statistics go to stats, while what reached the
 * engine is read from WLCGConfig's CALLS and SENT_DATA lists. The tests cover node fetching,
 * session start and exit, channel data, input and file calls, cloud events, image enhancement, and
 * URL and resolution requests. settle runs the main looper for the given milliseconds, so each
 * timing expectation rests on those waits. Each test gets a new server, and tearDown calls
 * exitGame before stopping it.
 */
package com.pridevel.cloud.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.pridevel.cloud.game.sdk.callback.OnChannelListener;
import com.pridevel.cloud.game.sdk.callback.OnGameListener;
import com.pridevel.cloud.game.sdk.callback.OnNodesCallback;
import com.pridevel.cloud.game.sdk.callback.OnStreamListener;
import com.pridevel.cloud.game.sdk.entity.NodeInfo;
import com.pridevel.cloud.game.sdk.entity.SDKError;
import com.pridevel.cloud.game.sdk.entity.StreamStats;
import com.pridevel.promilia.cloud.AppHarness;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MJCloudGameSDK's public calls as the app makes them, through the engine stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class MJCloudGameSDKTest {

    private StandInServer server;
    /**
     * getInstance returns one shared SDK, so every test in this class works on the same object.
     */
    private final MJCloudGameSDK sdk = MJCloudGameSDK.getInstance();
    private final List<String> events = new ArrayList<>();
    private final List<StreamStats> stats = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        sdk.exitGame();
        server.stop();
    }

    /** Init as LoginController makes it; every ability switched on. */
    private void init() {
        // Turns on file, channel, local ability and image enhancement, the features the channel,
        // upload, openUrl and enhancement tests use.
        MJCloudGameSDKFeatureFlag flags = new MJCloudGameSDKFeatureFlag.Builder().enableFile(true).enableChannel(true)
                .enableLocalAbility(true).enableImageEnhance(true).build();
        // The fail listener only records, so an init failure shows up as an extra "initFail" entry
        // when events is compared.
        sdk.init(new MJCloudGameSDKConfig.Builder().serverUrl(server.getOrigin()).tenantKey("tenant-test")
                .encryptParams("secret").featureFlag(flags).build(), (code, msg) -> events.add("initFail " + code));
    }

    private FrameLayout startGame() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container becomes the activity's content; the session adds its view to it, which the
        // child count checks below.
        activity.setContentView(container);
        sdk.setOnStreamListener(new OnStreamListener() {
            @Override
            public void onBitrateChanged(int bitrate) {
            }

            @Override
            public void onStreamStats(StreamStats s) {
                stats.add(s);
            }

            @Override
            public void onOrientationChanged(boolean isLandscape) {
                events.add("stream landscape " + isLandscape);
            }
        });
        // Every callback appends a short tag to events, so tests compare whole sequences in the
        // order they happened.
        sdk.startGame(activity, container, "{\"vlinkSessionId\":\"vl-1\"}", new OnGameListener() {
            @Override public void onConnecting() { events.add("connecting"); }
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onDecodeFail(int code, String cause) { events.add("decodeFail " + code); }
            @Override public void onFirstVideoFrame() { events.add("firstVideo"); }
            @Override public void onFirstAudioFrame() { events.add("firstAudio"); }
            @Override public void onDisconnected(int code, String msg) { events.add("disconnected " + code + " " + msg); }
            @Override public void onGameStartFail(int code, String msg) { events.add("startFail " + code); }
            @Override public void onGameRestartFail(int reason) { events.add("restartFail " + reason); }
            @Override public void onGameExit(int reason, String msg) { events.add("exit " + reason + " " + msg); }
            @Override public void onOrientationChanged(boolean isLandscape) { events.add("game landscape " + isLandscape); }
        });
        return container;
    }

    @Test
    public void initNodesAndSessionRunThroughTheEngine() throws Exception {
        init();
        List<NodeInfo> nodes = new ArrayList<>();
        sdk.fetchNodes(new OnNodesCallback() {
            @Override
            public void onSuccess(List<NodeInfo> list) {
                nodes.addAll(list);
            }

            @Override
            public void onError(int reason, String msg) {
                events.add("nodeError " + reason);
            }
        });
        // 100 ms of looper time lets the answer arrive; the node count must equal the server's,
        // and the first node comes back selected.
        AppHarness.settle(100);
        assertEquals(server.nodeIds().size(), nodes.size());
        assertTrue(nodes.get(0).selected);

        FrameLayout container = startGame();
        // 1300 ms lets the session go through connecting, connected, first video and first audio
        // in that order, with stats already at 60 fps.
        AppHarness.settle(1300);
        assertEquals(Arrays.asList("connecting", "connected", "firstVideo", "firstAudio"), events);
        assertEquals(1, container.getChildCount());
        assertEquals(60, stats.get(stats.size() - 1).fps);

        // Within a second, the next stats show 30 fps and a bitrate of 4000, the top of the range
        // just set.
        sdk.setFps(30);
        sdk.setBitrateRange(1000, 4000);
        AppHarness.settle(1000);
        StreamStats last = stats.get(stats.size() - 1);
        assertEquals(30, last.fps);
        assertEquals(4000, last.bitrate);

        // After exitGame the container loses its view, no stats arrive in the next 1.5 s (the size
        // stays at seen), and no event follows the four from the start.
        sdk.exitGame();
        int seen = stats.size();
        AppHarness.settle(1500);
        assertEquals(0, container.getChildCount());
        assertEquals(seen, stats.size());
        assertEquals(4, events.size());
    }

    @Test
    public void channelInputAndFilesReachTheGame() throws Exception {
        init();
        startGame();
        AppHarness.settle(300);
        List<String> replies = new ArrayList<>();
        sdk.setOnChannelListener(new OnChannelListener() {
            @Override
            public void onChannelData(byte[] data) {
            }

            @Override
            public void onChannelDataWithKey(String key, byte[] data) {
                replies.add(key + ":" + new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onChannelState(int state) {
            }
        });
        // "Login{}" is 7 bytes; a length of 5 sends only "Login", as the echoed "pipe:Login"
        // shows, while a length of 8, more than the payload holds, is not sent, leaving SENT_DATA
        // with one entry.
        byte[] payload = "Login{}".getBytes(StandardCharsets.UTF_8);
        sdk.sendDataToGameWithKey("pipe", payload, 5);
        sdk.sendDataToGameWithKey("pipe", payload, payload.length + 1);
        AppHarness.settle(50);
        assertEquals(Arrays.asList("pipe:Login"), replies);
        assertEquals(1, WLCGConfig.SENT_DATA.size());

        // The engine takes arguments in another order: keyboard (code, action) arrives as (action,
        // code), button (key, 1, 2) as (2, 1, key) and axis (axis, x, y, 1) as (1, axis, x, y).
        sdk.onKeyBoardEvent(KeyEvent.KEYCODE_A, KeyEvent.ACTION_DOWN);
        sdk.onGamePadButton(KeyEvent.KEYCODE_BUTTON_A, 1, 2);
        sdk.onGamePadAxis(8199, 10, -10, 1);
        assertTrue(WLCGConfig.CALLS.contains("onKeyBoardEvent(" + KeyEvent.ACTION_DOWN + "," + KeyEvent.KEYCODE_A + ")"));
        assertTrue(WLCGConfig.CALLS.contains("onGamePadButton(2,1," + KeyEvent.KEYCODE_BUTTON_A + ")"));
        assertTrue(WLCGConfig.CALLS.contains("onGamePadAxis(1,8199,10,-10)"));

        // An empty temporary file; the upload is checked only by the engine call carrying both
        // paths.
        File save = File.createTempFile("save", ".dat");
        sdk.uploadFile(save.getAbsolutePath(), "/cloud/save.dat");
        assertTrue(WLCGConfig.CALLS.contains("uploadFile(" + save.getAbsolutePath() + ",/cloud/save.dat)"));
    }

    @Test
    public void nodesAreSortedByDelayAndOnlyTheLatestRequestAnswers() throws Exception {
        init();
        // Adds a node "near" with delay 5, which must sort first, with every later node at a delay
        // no lower and not selected.
        WLCGConfig.addNode("near", "Near", 5);
        List<List<NodeInfo>> answers = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        OnNodesCallback callback = new OnNodesCallback() {
            @Override
            public void onSuccess(List<NodeInfo> list) {
                answers.add(list);
            }

            @Override
            public void onError(int reason, String msg) {
                errors.add(reason + " " + msg);
            }
        };
        // Two requests in a row with the same callback produce one answer, so the earlier
        // request's reply is dropped.
        sdk.fetchNodes(callback);
        sdk.fetchNodes(callback);
        AppHarness.settle(100);
        assertEquals(1, answers.size());
        List<NodeInfo> nodes = answers.get(0);
        assertEquals("near", nodes.get(0).nodeId);
        assertTrue(nodes.get(0).selected);
        for (int i = 1; i < nodes.size(); i++) {
            assertTrue(nodes.get(i - 1).delay <= nodes.get(i).delay);
            assertFalse(nodes.get(i).selected);
        }

        // With a node error set, onError receives the reason and the message unchanged, and
        // onSuccess is not called again.
        WLCGConfig.setNodeError(-7, "speed test failed");
        sdk.fetchNodes(callback);
        AppHarness.settle(100);
        assertEquals(Arrays.asList("-7 speed test failed"), errors);
    }

    @Test
    public void initWithABadServerUrlFailsWithoutTouchingTheEngine() {
        // The ftp URL fails at once, without settling the looper: the fail listener gets
        // INIT_FAILED's code and no call starting with init( reaches the engine.
        sdk.init(new MJCloudGameSDKConfig.Builder().serverUrl("ftp://nowhere").tenantKey("t").encryptParams("e").build(),
                (code, msg) -> events.add("initFail " + code));
        assertEquals(Arrays.asList("initFail " + SDKError.INIT_FAILED.code), events);
        for (String call : WLCGConfig.CALLS) {
            assertFalse(call, call.startsWith("init("));
        }
    }

    @Test
    public void cloudEventsReachTheGameListener() throws Exception {
        init();
        // With auto reconnect on, a dropped connection is followed by a new connecting, connected,
        // first video and first audio sequence within 5.3 s.
        sdk.autoReconnect(true);
        startGame();
        AppHarness.settle(300);
        events.clear();

        // Orientation "2" comes out as landscape false, delivered to the game listener before the
        // stream listener.
        WLCGConfig.raiseOrientationChange("2");
        // The disconnect reaches the game listener as code -1 with the message unchanged.
        WLCGConfig.raiseDisconnect("network lost");
        AppHarness.settle(5300);
        assertEquals(Arrays.asList("game landscape false", "stream landscape false", "disconnected -1 network lost",
                "connecting", "connected", "firstVideo", "firstAudio"), events);

        events.clear();
        // A remote exit reaches onGameExit with the reason and the message unchanged.
        WLCGConfig.raiseRemoteExit(3, "kicked");
        AppHarness.settle(50);
        assertEquals(Arrays.asList("exit 3 kicked"), events);

        events.clear();
        startGame();
        AppHarness.settle(300);
        events.clear();
        WLCGConfig.raiseRestartFail(76);
        AppHarness.settle(50);
        assertEquals(Arrays.asList("restartFail 76"), events);
    }

    @Test
    public void imageEnhanceFollowsTheStreamAbilityAndTheUsersChoiceIsRestored() throws Exception {
        init();
        // openImageEnhance returns false while no session runs, for a user logged in before any
        // game starts.
        UserManager.login("op-enhance", "token");
        assertFalse(sdk.openImageEnhance(true));

        startGame();
        AppHarness.settle(300);
        assertTrue(sdk.isImageEnhanceSupported());
        // On the first start, enhancement is opened with 1 and -1; the user then turns it off,
        // which returns true and disables it.
        assertTrue(WLCGConfig.CALLS.contains("openEnhance(1,-1)"));
        assertTrue(sdk.openImageEnhance(false));
        assertFalse(sdk.isImageEnhanceEnabled());
        sdk.exitGame();
        // Support is reported only while a session runs; it is false again right after exitGame.
        assertFalse(sdk.isImageEnhanceSupported());

        WLCGConfig.CALLS.clear();
        startGame();
        AppHarness.settle(300);
        // On the next start the user's choice is restored as openEnhance(0,-1), and the default 1
        // is not sent.
        assertTrue(WLCGConfig.CALLS.contains("openEnhance(0,-1)"));
        assertFalse(WLCGConfig.CALLS.contains("openEnhance(1,-1)"));
    }

    @Test
    public void cloudRequestsOpenOnlyWebLinksAndChangeTheResolution() throws Exception {
        init();
        startGame();
        AppHarness.settle(300);
        // An intent: URL starts nothing; the padded https URL is trimmed and opened as ACTION_VIEW
        // with FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from the
        // application context.
        WLCGConfig.getLocalAbility().onOpenUrl("intent://x#Intent;end");
        WLCGConfig.getLocalAbility().onOpenUrl(" https://example.com/event ");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/event", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // No second activity was started, so the intent URL was refused and not just queued behind
        // the first.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A resolution request from the cloud reaches the engine as setGameResolution with the
        // same width and height.
        WLCGConfig.getLocalAbility().onResolutionChange(1280, 720);
        assertTrue(WLCGConfig.CALLS.contains("setGameResolution(1280,720)"));
    }
}
