package com.pridevel.unionsdk.engine.unity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Does a Unity game's part of the Unity bridge inside the running app: calls UnityAdapter as a
 * game script would (with the current activity), then prints what the engine's
 * UnitySendMessage received. The SDK's URLs point at the stand-in server on this machine; the
 * agreement counts as accepted on an earlier run. Run: mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer().start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                .putString("pridevel_env_url", server.getEnvUrlPrefValue()).commit();
        app.getSharedPreferences("pridevel_unionsdk_user_config", Context.MODE_PRIVATE).edit()
                .putBoolean("unionAgreementFlag", true).commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The game script's calls.
        UnityAdapter.setInitListener(activity, "SDKManager", "OnInit");
        UnityAdapter.setExitListener(activity, "SDKManager", "OnExit");
        UnityAdapter.setShareListener(activity, "SDKManager", "OnShare");
        UnityAdapter.init(activity, "{\"scene\":\"unity\"}");
        System.out.println("getData(getSdkVersion) -> " + UnityAdapter.getData(activity, "getSdkVersion", ""));
        System.out.println("getShareChannelList(img) -> " + UnityAdapter.getShareChannelList("img"));
        UnityAdapter.shareWithApi(activity, 6, "img", "title", "desc", "/no/such/image.png");
        UnityAdapter.exit(activity, "{\"scene\":\"unity\"}");

        // Let the SDK work (main looper and its HTTP threads) until the engine has the init result.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !hasMessageFor("OnInit", "\"code\":0", "\"code\":-1")) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(getMainLooper()).idle();
        for (String[] m : UnityPlayer.receivedMessages()) {
            System.out.println("UnitySendMessage(" + m[0] + ", " + m[1] + ", " + m[2] + ")");
        }
        server.stop();
    }

    private static boolean hasMessageFor(String method, String... codes) {
        for (String[] m : UnityPlayer.receivedMessages()) {
            if (m[1].equals(method)) {
                for (String code : codes) {
                    if (m[2].contains(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
