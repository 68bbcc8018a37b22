/*
 * Runs the account-link flow twice with the same third-party uid. The first call is for an account
 * the server has not linked, so it goes through the phone-binding page. The second call, with a
 * new token, logs in at once. The results list only ever holds "[success]", which shows the first
 * call made no callback and the second called back once.
 */
package com.pridevel.gamesdk.helper;

import android.app.Activity;

import com.pridevel.promilia.cloud.ServerTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import gamesdk.LoginPages;
import gamesdk.SessionHolder;

import static org.junit.Assert.assertEquals;

/** Xiaomi account link: an unlinked Xiaomi account binds a phone; linked, it logs in at once and the link callback hears it. */
@RunWith(RobolectricTestRunner.class)
public class AccountLinkTest extends ServerTestBase {

    @Test
    public void xiaomiAccountBindsPhoneAndLinks() throws Exception {
        String phone = "13800138009";
        Activity activity = LoginPages.open();
        LoginPages.tap("iv_close");
        final List<String> results = new ArrayList<>();
        MJGCallback.MJGAccountLinkCallback callback = new MJGCallback.MJGAccountLinkCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        };
        MJGSDKHelper.accountLink(activity, "mi-uid-1", "mi-token-1", callback);
        // The agreement is ticked before the code is filled in, as on the other login pages.
        LoginPages.check();
        LoginPages.fillCode(server, phone);
        LoginPages.tap("btn_bind");
        LoginPages.waitFor(() -> SessionHolder.session.user != null);
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        // The bound user carries account type 14, unlike the 2 left by a password login.
        assertEquals(14, SessionHolder.session.user.getAccountType());

        MJGSDKHelper.accountLink(activity, "mi-uid-1", "mi-token-2", callback);
        LoginPages.waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals(server.user(phone).utoken, SessionHolder.session.user.getUtoken());
        // There is one third/login per link call; the bindphone between them is why the second
        // login needs no further SMS code.
        assertEquals("[third/login, sms/sendsms, third/bindphone, third/login]", LoginPages.passport(server).toString());
    }
}
