/*
 * Logs in twice with a user whose deletion is pending, from now until 15 days later (15 × 86400000
 * ms). The dialog shows the masked phone. The negative button reports an error, and the positive
 * one logs in and resets the server's pending state to 0.
 */
package com.pridevel.unionsdk.impl;

import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.UnionLoginTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A channel login of an account whose deletion is pending: cancel reports an error; continuing revokes the deletion and logs in. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRevokeTest extends UnionLoginTestBase {

    @Test
    public void cancelThenRevokeAndLogin() throws Exception {
        String phone = "13800000131";
        StandInServer.User user = server.user(phone);
        user.channelUnsubState = 1;
        user.channelUnsubStartTime = System.currentTimeMillis();
        user.channelUnsubEndTime = user.channelUnsubStartTime + 15 * 86400000L;
        login(phone, "ext-1");
        // The dialog text shows the phone masked to its first three and last four digits.
        String tip = UnionCalls.awaitText("账号 138****0131 已于");
        assertNotNull(tip);
        UnionCalls.tap("union_btn_negative");
        // Cancelling reports -1 with "success" as its message.
        assertEquals("loginError -1 success", calls.await("login"));

        login(phone, "ext-2");
        assertNotNull(UnionCalls.awaitText("账号 138****0131 已于"));
        UnionCalls.tap("union_btn_positiveCallBack");
        assertEquals("login " + user.openId + " " + user.oToken, calls.await("login"));
        // Continuing cleared the pending deletion on the server.
        assertEquals(0, user.channelUnsubState);
    }
}
