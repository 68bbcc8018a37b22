package com.pridevel.unionsdk;

import android.app.Activity;

import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Before;

/** A test of channel logins: the login screen is open, the union agreement agreed and the union SDK initialised. */
public abstract class UnionLoginTestBase extends ServerTestBase {

    protected Activity activity;
    protected UnionCalls calls;

    @Before
    public void initUnion() throws Exception {
        activity = UnionCalls.openLoginScreen();
        calls = new UnionCalls().listenTo(activity);
        UnionCalls.agree();
        calls.await("init");
    }

    /** Asks the union SDK to log in with this extra, and logs the phone in on the SDK's page. */
    protected void login(String phone, String ext) throws InterruptedException {
        calls.calls.clear();
        MJUnionHelper.login(activity, ext);
        UnionCalls.passLoginPage(server, phone);
    }
}
