package com.pridevel.unionsdk.channel.pridevel;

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
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ExtensiveApi network diagnosis: a probe answers the extensive listener; the first one, made with no
 * SLS keys yet, has the keys fetched, and later results are uploaded; a result with no listener set is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisTest extends ServerTestBase {

    @Test
    public void probesAnswerThenUploadOnceKeysArrive() throws Exception {
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");

        String args = "{\"domain\":\"127.0.0.1\",\"port\":\"" + server.getPort() + "\",\"uniqueId\":\"u1\"}";
        MJUnionHelper.extensiveApi(activity, "tcp", args);
        String tcp = calls.await("extensive tcp");
        assertTrue(tcp.startsWith("extensive tcp 0 {"));
        assertEquals(true, new JSONObject(tcp.substring(16)).getBoolean("onlyLocal"));
        AppHarness.settle(1000);
        assertTrue(server.requests.contains("GET sdk/client/network/slsconfig"));

        MJUnionHelper.extensiveApi(activity, "http", "{\"domain\":\"" + server.getOrigin() + "/h5/home\",\"uniqueId\":\"u2\"}");
        String http = calls.await("extensive http");
        assertEquals(false, new JSONObject(http.substring(17)).getBoolean("onlyLocal"));
        AppHarness.settle(1000);
        assertTrue(server.slsLogs.toString().contains("u2"));

        // As the game bridge does when it lets go: a result that comes afterwards must not kill its thread (the app).
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MJUnionHelper.setExtensiveListener(activity, null);
            MJUnionHelper.extensiveApi(activity, "tcp", args);
            AppHarness.settle(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals("[]", crashes.toString());
    }
}
