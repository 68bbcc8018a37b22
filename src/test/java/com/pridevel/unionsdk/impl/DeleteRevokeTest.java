package com.pridevel.unionsdk.impl;

import android.app.Activity;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A channel login of an account whose deletion is pending: cancel reports an error; continuing revokes the deletion and logs in. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRevokeTest {

    private StandInServer server;
    private Activity activity;
    private UnionCalls calls;

    @Before
    public void setUp() throws Exception {
        server = AppHarness.startServer();
        activity = UnionCalls.openLoginScreen();
        calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login(String phone, String ext) throws InterruptedException {
        calls.calls.clear();
        MJUnionHelper.login(activity, ext);
        UnionCalls.passLoginPage(server, phone);
    }

    @Test
    public void cancelThenRevokeAndLogin() throws Exception {
        String phone = "13800000131";
        StandInServer.User user = server.user(phone);
        user.channelUnsubState = 1;
        user.channelUnsubStartTime = System.currentTimeMillis();
        user.channelUnsubEndTime = user.channelUnsubStartTime + 15 * 86400000L;
        login(phone, "ext-1");
        String tip = UnionCalls.awaitText("账号 138****0131 已于");
        assertNotNull(tip);
        UnionCalls.tap("union_btn_negative");
        assertEquals("loginError -1 success", calls.await("login"));

        login(phone, "ext-2");
        assertNotNull(UnionCalls.awaitText("账号 138****0131 已于"));
        UnionCalls.tap("union_btn_positiveCallBack");
        assertEquals("login " + user.openId + " " + user.oToken, calls.await("login"));
        assertEquals(0, user.channelUnsubState);
    }
}
