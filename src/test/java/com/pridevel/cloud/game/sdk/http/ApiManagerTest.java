/*
 * Tests the backend API client against a server from AppHarness, reading the requests, headers and
 * per-user state that server records. Each call reports through record, which appends "name ok" or
 * "name code" to results and keeps the success payloads in data, so answers are checked in the
 * order they arrived. Requests travel over real sockets, so every wait loops on the main looper
 * under a wall-clock limit. Covers request signing, domain failover, the login-expiry and
 * maintenance handlers, and the dropping of replies that arrive after the account or cloud session
 * has changed.
 */
package com.pridevel.cloud.game.sdk.http;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.AnnouncementDetail;
import com.pridevel.cloud.game.sdk.entity.CreateOrderRequest;
import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The backend API client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    private StandInServer server;
    private final List<String> results = new ArrayList<>();
    private final List<Object> data = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
    }

    @After
    public void tearDown() {
        server.maintenanceMsg = null;
        server.stop();
    }

    private HttpCallback record(String name) {
        return new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                results.add(name + " ok");
                data.add(result);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                results.add(name + " " + errorCode);
            }
        };
    }

    /** Logs in a stand-in user whose channel token the backend knows. */
    private StandInServer.User login(String phone) {
        // The server provides the user; its channel token is set so the backend accepts it, and
        // the same openId and token become the SDK's logged-in user.
        StandInServer.User user = server.user(phone);
        user.oToken = "otoken-" + phone;
        UserManager.login(user.openId, user.oToken);
        return user;
    }

    private int count(String request) {
        // Counts on a copy, so requests added while counting cannot disturb it.
        return Collections.frequency(new ArrayList<>(server.requests), request);
    }

    /** Runs the main looper until results holds n answers (real time bounded: the requests go over sockets). */
    private void awaitResults(int n) throws InterruptedException {
        // Waits up to 10 s for n results, then 200 ms more so a late or extra answer is in results
        // before the assertions run.
        for (long end = System.currentTimeMillis() + 10000; results.size() < n && System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
        AppHarness.settle(200);
    }

    /** Runs the main looper until the server has seen the request, then a while longer for its answer. */
    private void awaitRequest(String request) throws InterruptedException {
        // Waits up to 10 s for the server to record the request, then a fixed 500 ms, long enough
        // for the reply to have arrived had it not been dropped.
        for (long end = System.currentTimeMillis() + 10000; count(request) == 0 && System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
        for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
    }

    private static String deadOrigin() throws Exception {
        // Binding port 0 yields a free port, which is closed on leaving, so the origin has no
        // listener and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void signedRequestsAnswerAndFillTheSdkState() throws Exception {
        // Besides answering, getConfig points vLinkServerUrl at this server's origin.
        ApiManager.getConfig(record("config"));
        awaitResults(1);
        assertEquals(Arrays.asList("config ok"), results);
        assertEquals(server.getOrigin(), MJCloudSDKConst.SDKConfig.vLinkServerUrl);

        login("13800000001");
        // By the assertions below, freeMinutesBalance reads 60 after these calls.
        ApiManager.login(record("login"));
        awaitResults(2);
        ApiManager.getAnnouncementDetail("1", record("detail"));
        awaitResults(3);
        assertEquals(Arrays.asList("config ok", "login ok", "detail ok"), results);
        assertEquals(60, MJCloudSDKConst.UserAsset.freeMinutesBalance);
        assertTrue(((AnnouncementDetail) data.get(2)).getContentUrl().endsWith("/announce/content/1.html"));

        Map<String, String> headers = server.lastHeaders.get("announce/client/announcement/getdetail");
        assertEquals("otoken-13800000001", headers.get("otoken"));
        // sign is the MD5 of timestamp, the query "id=1", app id, channel code and app key, joined
        // with no separator.
        assertEquals(MD5Utils.MD5(headers.get("timestamp") + "id=1" + BaseInfo.getAppId() + BaseInfo.getChannelCode()
                + BaseInfo.getAppKey()), headers.get("sign"));
    }

    @Test
    public void aFailingDomainIsRetriedOnceThenTheNextOneServesAndIsKept() throws Exception {
        String path = "announce/client/announcement/listcloudgame";
        // Three domains: one refusing connections, a /down path the server records, and a working
        // one. /down is requested twice and the working base once, so a failing domain is retried
        // once before the next is tried; the refused one leaves no record on the server.
        SDKUrl.BASE_URL = Arrays.asList(deadOrigin(), server.getOrigin() + "/down", server.getOrigin());
        ApiManager.getAnnouncementList(record("list"));
        awaitResults(1);
        assertEquals(Arrays.asList("list ok"), results);
        assertEquals(2, count("GET down/" + path));
        assertEquals(1, count("GET " + path));

        // /down stays at 2 requests and the working base goes to 2, so the domain that answered is
        // kept and used first by later calls.
        ApiManager.getAnnouncementList(record("list"));
        awaitResults(2);
        assertEquals(2, count("GET down/" + path));
        assertEquals(2, count("GET " + path));

        login("13800000002");
        // The order POST reaches /down once and fails with SWITCH_LINE_ERROR, and the working
        // domain never sees it: this POST is neither retried nor moved to the next domain.
        SDKUrl.BASE_URL = Arrays.asList(server.getOrigin() + "/down", server.getOrigin());
        ApiManager.createOrder(new CreateOrderRequest(1, "item_cloud_min_60", "cloud_min_60", 600, "CNY", "60 minutes"),
                record("order"));
        awaitResults(3);
        assertEquals("order " + HttpErrorCode.SWITCH_LINE_ERROR, results.get(2));
        assertEquals(1, count("POST down/cloud-game/client/mart/order/create"));
        assertEquals(0, count("POST cloud-game/client/mart/order/create"));
    }

    @Test
    public void loginExpiryAndMaintenanceReachTheirHandlers() throws Exception {
        List<String> handled = new ArrayList<>();
        ApiManager.setLoginExpiredHandler(message -> handled.add("expired " + message));
        ApiManager.setMaintenanceHandler((path, message) -> handled.add("maintenance " + path + " " + message));

        // An unknown user with a stale token: login fails with LOGIN_EXPIRED without calling the
        // expiry handler, while getUserAsset's expiry calls it with the server's message.
        UserManager.login("op-unknown", "stale-token");
        ApiManager.login(record("login"));
        awaitResults(1);
        assertEquals(Arrays.asList("login " + HttpErrorCode.LOGIN_EXPIRED), results);
        assertEquals(0, handled.size());
        ApiManager.getUserAsset(record("asset"));
        awaitResults(2);
        assertEquals("asset " + HttpErrorCode.LOGIN_EXPIRED, results.get(1));
        assertEquals(Arrays.asList("expired login expired, please log in again"), handled);

        login("13800000003");
        // In maintenance a request fails with GAME_TERMINATED, and the handler gets the request
        // path with a leading slash and the message.
        server.maintenanceMsg = "under maintenance";
        ApiManager.getProductList(record("products"));
        awaitResults(3);
        assertEquals("products " + HttpErrorCode.GAME_TERMINATED, results.get(2));
        assertEquals("maintenance /cloud-game/client/mart/product/list under maintenance", handled.get(1));

        // With an empty openId and token, getConfig also fails with GAME_TERMINATED, yet the
        // handler is not called again: handled stays at 2 entries.
        UserManager.login("", "");
        ApiManager.getConfig(record("config"));
        awaitResults(4);
        assertEquals("config " + HttpErrorCode.GAME_TERMINATED, results.get(3));
        assertEquals(2, handled.size());
    }

    @Test
    public void repliesForASwitchedAccountOrSessionAreDropped() throws Exception {
        server.setMinutes("13800000004", 90, 0);
        server.setMinutes("13800000005", 30, 0);
        login("13800000004");
        ApiManager.getUserAsset(record("asset"));
        // The account switches before the asset reply returns: the server sees the request once,
        // but no result is recorded and freeMinutesBalance stays 0, neither user's minutes.
        login("13800000005");
        awaitRequest("GET cloud-game/client/user/asset/detail");
        assertEquals(1, count("GET cloud-game/client/user/asset/detail"));
        assertEquals(0, results.size());
        assertEquals(0, MJCloudSDKConst.UserAsset.freeMinutesBalance);

        // Within a cloud session, access returns a sessionId that becomes the session's
        // serverSessionId.
        MJCloudSDKConst.beginCloudSession("node-1");
        ApiManager.access("node-1", record("access"));
        awaitResults(1);
        assertEquals(Arrays.asList("access ok"), results);
        String sessionId = ((JSONObject) data.get(0)).getString("sessionId");
        assertEquals(sessionId, MJCloudSDKConst.snapshotCloudSession().serverSessionId);

        ApiManager.queuePoll(record("poll"));
        // Ending the session before the poll reply returns drops that reply, leaving only the
        // access result.
        MJCloudSDKConst.endCloudSession();
        awaitRequest("POST cloud-game/client/session/queue/poll");
        assertEquals(1, count("POST cloud-game/client/session/queue/poll"));
        assertEquals(Arrays.asList("access ok"), results);
    }
}
