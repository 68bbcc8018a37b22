/*
 * Calls the mini-program API three times on a logged-in main activity. With no WeChat package
 * installed, only the uninstalled tip appears. With WeChat installed but no sceneId, the
 * open-failed tip appears. With a scene, a VIEW intent carries the scheme the server issued.
 */
package gamesdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.helper.MJUnionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static gamesdk.AccountPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat mini program: without WeChat, or without a scene, a tip says so; with WeChat the scheme the server
 * issues for the scene is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatSchemeTest extends ServerTestBase {

    @Test
    public void issuedSchemeOpensInWechat() throws Exception {
        Activity main = loginToMain(server, "13800138052");
        MJUnionHelper.extensiveApi(main, "showWeixinMiniPrograms", "{\"sceneId\":\"scene-7\"}");
        AppHarness.settle(300);
        assertShown(str("pridevel_gamesdk_toast_wechat_uninstalled"));
        // The missing package is detected before any request, so no scheme is issued.
        assertEquals(0, count(server, "priv/client/scheme/issue"));

        // WeChat installed, opening weixin:// links.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        pm.installPackage(wechat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        pm.addActivityIfNotPresent(launcher);
        pm.addIntentFilterForActivity(launcher, filter);

        // Empty JSON has no sceneId, so the call ends in the open-failed tip.
        MJUnionHelper.extensiveApi(main, "showWeixinMiniPrograms", "{}");
        AppHarness.settle(300);
        assertShown(str("pridevel_gamesdk_toast_open_failed"));

        MJUnionHelper.extensiveApi(main, "showWeixinMiniPrograms", "{\"sceneId\":\"scene-7\"}");
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity removes it from the queue and a second call would return null.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertTrue(opened[0].getDataString(), opened[0].getDataString().startsWith("weixin://dl/business/?t="));
        assertTrue(opened[0].getDataString(), opened[0].getDataString().endsWith("&scene=scene-7"));
    }
}
