/*
 * Starts the cloud-game SDK's init against update tasks that the test server publishes and reads
 * the plugin install outcome from the app's debug log. It also runs direct update checks through
 * the protocol service and collects their callback codes. setUp publishes a beta task, fakes 500
 * MB of free cache space, enables debug mode so the install listener logs, and records event codes
 * broadcast locally. The tests then vary the published tasks, the free space and the ping URLs,
 * and assert on the install line, the check result, the requests and the event codes.
 */
package plugin.update;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKConfig;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.unionsdk.base.BaseInfo;
import com.welinkpaas.bridge.WLCGPluginInfo;
import com.welinkpaas.gamesdk.WLCGConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import plugin.cache.PluginCachePaths;
import plugin.protocol.UpdateCheckProtocol;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's plugin hot-update check, started by the cloud-game SDK's init, against the update list the
 * stand-in server publishes; the app's install listener hears the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUpdateCheckerTest {
    private static final String PACKAGE = "com.pridevel.promilia.cloud";

    private StandInServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Check callbacks may arrive off the main thread, so the list is synchronized; the test polls
     * it and clears it before each check.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /**
     * Filled by the local broadcast receiver with each wlcg_event_code, defaulting to 0 when the
     * extra is absent.
     */
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        // The space check runs during init, so free space is faked before anything starts.
        freeMegabytes(500);
        // The app writes its debug log, where its install listener reports.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).applicationInfo.metaData
                .putBoolean("com.pridevel.gamesdk.debugmode", true);
        BaseInfo.initBasics(app);
        // A beta task for this package upgrades base version 3 to 5. On its own it gives no update
        // for this environment: the failure test's first check ends with "0".
        server.addPluginTask("tenant-test", "beta", PACKAGE, 3, 5, "beta build");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getIntExtra("wlcg_event_code", 0));
            }
        }, new IntentFilter("wlcg_event_action"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void freeMegabytes(int megabytes) {
        // Converts megabytes to blocks of ShadowStatFs.BLOCK_SIZE. With 4096-byte blocks that is
        // 256 blocks per megabyte, so 500 gives 128000. The total is registered as twice that,
        // with the same number free and available.
        int blocks = megabytes * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(new File(app.getCacheDir(), PluginCachePaths.cacheDirName), blocks * 2, blocks, blocks);
    }

    /** Initialises the cloud-game SDK as the app does and returns what its plugin install listener received. */
    private String initCloudGame() throws InterruptedException {
        MJCloudGameSDK.getInstance().init(new MJCloudGameSDKConfig.Builder().serverUrl(server.getOrigin())
                .tenantKey("tenant-test").encryptParams("e").build());
        // Polls the MJUnionSDK log tag for up to 15 seconds of real time, settling the main looper
        // 50 ms each round. It returns the install line from pluginName= onwards, or null on
        // timeout.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; AppHarness.settle(50)) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MJUnionSDK")) {
                if (item.msg.contains("init: pluginName=")) {
                    return item.msg.substring(item.msg.indexOf("pluginName="));
                }
            }
        }
        return null;
    }

    /** Starts a check of plugin base version 3 and waits (real time bounded) for its end. */
    private String check() throws InterruptedException {
        results.clear();
        // The callback records the code, followed by the bean's id and update message when a bean
        // is present.
        WLCGProtocolService.getService(UpdateCheckProtocol.class).startUpdateCheck(app,
                new WLCGPluginInfo("GamePlugin", "1.0.4", 4, 3),
                (code, bean, action, msg) -> results.add(code + (bean == null ? "" : " " + bean.id + " " + bean.updateMsg)));
        for (long end = System.currentTimeMillis() + 15000; results.isEmpty() && System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
        // Only the first callback result counts; null means nothing arrived within 15 seconds.
        return results.isEmpty() ? null : results.get(0);
    }

    @Test
    public void anOpenTaskForThisAppAndEnvironmentIsDownloadedAndPatched() throws Exception {
        // A prod task for the same package and versions is added; the request check expects its
        // patch at task-2.
        server.addPluginTask("tenant-test", "prod", PACKAGE, 3, 5, "plugin 5 is out");
        // This build's patch engine refuses every patch, so the install ends at the patch step.
        assertEquals("pluginName=GamePlugin, installResultCode=1, errorCode=" + WLCGConfig.ERROR_PLUGIN_PATCH, initCloudGame());
        // The engine fetched the patch package of task-2 before the patch step failed.
        assertTrue(server.requests.toString(), server.requests.contains("GET plugin-package/task-2"));
    }

    @Test
    public void theCheckEndsWithNothingToDoOnEveryFailure() throws Exception {
        assertEquals("pluginName=GamePlugin, installResultCode=0, errorCode=0", initCloudGame());
        assertEquals("0", check());

        // With only 100 MB free, the check still ends with "0" but makes no request, and event
        // code 225 is broadcast once.
        freeMegabytes(100);
        int requests = server.requests.size();
        assertEquals("0", check());
        AppHarness.settle(100);
        assertEquals(requests, server.requests.size());
        assertEquals(Collections.singletonList(225), reported);

        freeMegabytes(500);
        // Two ports are bound and then released at once, so the ping URLs point at ports where
        // nothing listens. The next check ends with "0" and broadcasts code 221 as the second
        // event.
        try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0)) {
            WLCGSDKUrlConstant.PING_URL = "http://127.0.0.1:" + a.getLocalPort();
            WLCGSDKUrlConstant.PING_URL_BACKUP = "http://127.0.0.1:" + b.getLocalPort();
        }
        assertEquals("0", check());
        AppHarness.settle(100);
        assertEquals(2, reported.size());
        assertEquals(221, (int) reported.get(1));
    }
}
