package com.pridevel.unionsdk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;

import com.pridevel.promilia.cloud.AppHarness;
import com.pridevel.promilia.cloud.ServerTestBase;
import com.pridevel.unionsdk.UnionCalls;
import com.pridevel.unionsdk.permission.IPermissionCallback;
import com.pridevel.unionsdk.permission.PermissionActivity;
import com.pridevel.unionsdk.permission.PermissionManager;
import com.pridevel.unionsdk.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Init on a first run: the agreement comes first (its links open the policy pages; agreeing with the box
 * unticked asks once more; the config's device-binding reminder comes before going on); agreeing reports it, inits
 * the channel and asks for the phone-state permission; the data keys then answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionInitTest extends ServerTestBase {

    @Test
    public void firstRunAgreementThenInit() throws Exception {
        // Makes the server's config carry the device-binding reminder, which appears as the second
        // dialog after agreeing.
        server.deviceBindingPopup = true;
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("pridevel_policy_domain_url", URLEncoder.encode(server.getBaseUrl(), "UTF-8")).commit();
        Activity activity = UnionCalls.openLoginScreen();
        UnionCalls calls = new UnionCalls().listenTo(activity);
        assertNotNull(AppHarness.findView("btn_agree"));
        // Before the agreement, isAcceptAgreement reads "false" and getDeviceInfo is an empty
        // object. After init, the same keys are checked again.
        assertEquals("false", MJUnionHelper.getData(activity, "isAcceptAgreement", ""));
        assertEquals("{}", MJUnionHelper.getData(activity, "getDeviceInfo", ""));

        // The device is online (the policy page checks before loading).
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The policy page checks connectivity before loading, so the active network is given the
        // internet capability through the shadow.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
        UnionCalls.tapText("用户协议");
        WebView page = (WebView) AppHarness.findView("wb_webview");
        // The path is appended straight to getBaseUrl(), so the stored domain is the base URL with
        // its trailing slash.
        assertEquals(server.getBaseUrl() + "protocol-page/game-policy/user_agreement", shadowOf(page).getLastLoadedUrl());
        UnionCalls.tap("iv_close");
        assertNotNull(AppHarness.findView("btn_agree"));

        // Tapping agree while the box is unticked only shows the prompt. The empty calls list
        // shows no callback fired yet.
        UnionCalls.tap("btn_agree");
        assertNotNull(UnionCalls.awaitText("您尚未勾选同意协议"));
        assertEquals("[]", calls.calls.toString());
        // Confirming the prompt leads on to the device-binding reminder, still without any
        // callback. Confirming that finally reports the agreement.
        UnionCalls.tap("btn_confirm");
        assertNotNull(UnionCalls.awaitText("本设备需登录并绑定账号"));
        assertEquals("[]", calls.calls.toString());
        UnionCalls.tap("btn_confirm");
        // The agreement is reported with code 1, then the channel's init with code 0.
        assertEquals("agreement 1 ", calls.await("agreement"));
        assertEquals("init 0 ", calls.await("init"));
        assertEquals("true", MJUnionHelper.getData(activity, "isAcceptAgreement", ""));
        // getNextStartedActivity pops started intents one at a time, so any activities started
        // earlier are skipped until PermissionActivity's intent turns up.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !PermissionActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(next);
        // The activity is built from that intent so it gets the permissions the SDK asked for.
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        // Exactly one permission is requested, phone state.
        assertEquals("[" + Manifest.permission.READ_PHONE_STATE + "]", Arrays.toString(asked));
        // Granting the single permission finishes the activity.
        permission.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());

        JSONArray policies = new JSONArray(MJUnionHelper.getData(activity, "getAgreementList", ""));
        // Four policies come back, and their URLs start at the server origin. getOrigin() has no
        // trailing slash, hence the leading slash in the path.
        assertEquals(4, policies.length());
        assertTrue(policies.getJSONObject(0).getString("webPageUrl").startsWith(server.getOrigin() + "/protocol-page/game-policy/"));
        JSONObject device = new JSONObject(MJUnionHelper.getData(activity, "getDeviceInfo", ""));
        assertFalse(device.getString("device_id").isEmpty());
        // Once agreed, device info has a non-empty device_id and a boxid starting with "B".
        assertTrue(device.getString("boxid").startsWith("B"));
        assertEquals("C000", MJUnionHelper.getData(activity, "getChannelCode", ""));
        assertEquals("true", MJUnionHelper.getData(activity, "isUserCenterEnable", ""));
        // The personal-info list is empty before any login. After a login it becomes a link, as
        // the login test shows.
        assertEquals("", MJUnionHelper.getData(activity, "getPersonalInfoList", ""));
    }

    @Test
    public void aPermissionDeniedBeforeHoldsBackAllGranted() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // Records CAMERA as already requested, which is what requestOnlyOnce looks at.
        SPUtils.setPermissionRequested(app, Manifest.permission.CAMERA);
        PermissionManager.with(app).permission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE})
                .callback(new IPermissionCallback() {
                    public void onPermissionGranted(String permission) { events.add("granted " + permission); }
                    public void onPermissionDenied(String permission) { events.add("denied " + permission); }
                    public void shouldShowRational(String permission) { events.add("rational " + permission); }
                    public void onAllPermissionsGranted() { events.add("all granted"); }
                }).requestOnlyOnce();
        // Only one activity was started here, so the first intent is the PermissionActivity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        // CAMERA is left out of the system request, so only phone state is asked.
        assertEquals("[" + Manifest.permission.READ_PHONE_STATE + "]", Arrays.toString(asked));
        permission.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // The denial for the previously requested permission is reported before the grant result.
        // No "all granted" event follows, because one permission counts as denied.
        assertEquals("[denied " + Manifest.permission.CAMERA + ", granted " + Manifest.permission.READ_PHONE_STATE + "]",
                events.toString());
    }
}
