/*
 * Runs four channel logins for one phone through UnionLoginTestBase's login(), changing the
 * server's answer before each. Code 51021 shows the server's message and, once dismissed, reports
 * an error carrying the login's extra argument. 51024 shows its message and then succeeds with the
 * server's user. 32000 shows the code and message without a tap and reports the message as the
 * error. A frozen user gets the ban reason, an error, and no stored user.
 */
package com.pridevel.unionsdk.impl;

import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.UnionLoginTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The union server's answers to a channel login: 51020-51023 show the message, then an error; 51024 shows it,
 * then success; 32000 a toast and an error; a frozen account the ban tip, then an error and no user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginRulesTest extends UnionLoginTestBase {

    @Test
    public void codesAndFrozenAccount() throws Exception {
        String phone = "13800000121";
        server.channelLoginCode = 51021;
        server.channelLoginMsg = "login limited for now";
        login(phone, "ext-1");
        assertNotNull(UnionCalls.awaitText("login limited for now"));
        UnionCalls.tap("union_btn_neutral");
        // For 51021, the error's message is the extra argument passed to login, not the server's
        // text.
        assertEquals("loginError -1 ext-1", calls.await("login"));

        server.channelLoginCode = 51024;
        server.channelLoginMsg = "note before you play";
        login(phone, "ext-2");
        assertNotNull(UnionCalls.awaitText("note before you play"));
        UnionCalls.tap("union_btn_neutral");
        StandInServer.User user = server.user(phone);
        assertEquals("login " + user.openId + " " + user.oToken, calls.await("login"));

        server.channelLoginCode = 32000;
        server.channelLoginMsg = "risky login";
        login(phone, "ext-3");
        // The 32000 text is shown as code, separator and message, and the error follows without
        // any button tap.
        assertNotNull(UnionCalls.awaitText("32000：risky login"));
        assertEquals("loginError -1 risky login", calls.await("login"));

        // Clearing the code lets the server answer normally. The user's state and a freeze ending
        // one day ahead (86400000 ms) make it a ban instead.
        server.channelLoginCode = null;
        user.userState = 1;
        user.userStateIntro = "cheating";
        user.frozenTime = System.currentTimeMillis() + 86400000L;
        login(phone, "ext-4");
        String tip = UnionCalls.awaitText("cheating");
        assertNotNull(tip);
        UnionCalls.tap("union_btn_neutral");
        assertEquals("loginError -1 ext-4", calls.await("login"));
        // After the ban, getUserInfo is an empty object, so no user was kept.
        assertEquals("{}", MJUnionHelper.getData(activity, "getUserInfo", ""));
    }
}
