package com.pridevel.gamesdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.promilia.cloud.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import gamesdk.AccountHelper;
import gamesdk.LoginManager;
import gamesdk.LoginPages;
import gamesdk.SessionHolder;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** SDK init: the config comes from the next env URL when the first fails, the saved accounts are loaded, the app is told. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest extends ServerTestBase {

    @Test
    public void configFallsBackAndHistoryLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String urls = "[\"" + server.getOrigin() + "/gone\",\"" + server.getOrigin() + "\"]";
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("pridevel_env_url", URLEncoder.encode(urls, "UTF-8")).commit();
        // An account an earlier run of the app saved.
        StandInServer.User saved = server.user("13800138011");
        saved.utoken = "token-11";
        UserBean bean = new UserBean();
        bean.setUid(saved.uid);
        bean.setPhone(saved.phone);
        bean.setUtoken(saved.utoken);
        AccountHelper.saveHistoryAccounts(app, Collections.singletonList(bean));

        LoginPages.open();
        assertEquals("138****8011", LoginPages.text("tv_user_name"));
        assertEquals("[GET gone/sdk/client/config/sdk, GET gone/sdk/client/config/sdk, GET sdk/client/config/sdk]",
                server.requests.stream().filter(r -> r.endsWith("config/sdk")).collect(java.util.stream.Collectors.toList()).toString());
        assertTrue(SessionHolder.session.config.getUserCategoryBean().getLoginWay().contains("pwd"));
        // The app heard of the init: it went on to its own config and then to the SDK's login (above).
        assertTrue(server.requests.contains("GET cloud-game/client/init/config"));
    }

    /** Only accounts sharing a phone number collapse; mail or third-party ones without one all stay. */
    @Test
    public void historyKeepsEveryAccountWithoutAPhone() {
        List<UserBean> accounts = new ArrayList<>();
        for (String[] account : new String[][]{{"1", "13800138011"}, {"2", "13800138011"}, {"3", ""}, {"4", ""}}) {
            UserBean bean = new UserBean();
            bean.setUid(account[0]);
            bean.setPhone(account[1]);
            accounts.add(bean);
        }
        AccountHelper.saveHistoryAccounts(RuntimeEnvironment.getApplication(), accounts);
        AccountHelper.loadHistoryAccounts(Robolectric.buildActivity(Activity.class).get());
        assertEquals("[1, 3, 4]", LoginManager.getInstance().accountList.stream()
                .map(UserBean::getUid).collect(Collectors.toList()).toString());
    }
}
