/*
 * Launches the package's launch Activity and checks that it is SplashScreenActivity showing its
 * publisher line. It then advances the main looper past the splash delay and expects LoginActivity
 * to be started and the splash to be finishing.
 */
package com.pridevel.promilia.cloud;

import android.app.Activity;
import android.content.Intent;

import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.promilia.cloud.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts, the splash shows its lines, and after its delay the login screen is up. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    @Test
    public void splashShowsItsLinesThenOpensLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        assertTrue(AppHarness.screenTexts().contains(splash.getString(R.string.mj_cloud_splash_publisher)));
        // Nothing has been started right after setup, so the move to login must come from a delay
        // rather than from onCreate.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // 3100 ms of looper time goes past the splash delay, and settle steps 50 ms at a time, so
        // delayed posts fire in order.
        AppHarness.settle(3100);
        // followStartedActivity builds and sets up the Activity named by the intent the splash
        // started.
        Activity login = AppHarness.followStartedActivity();
        assertEquals(LoginActivity.class, login.getClass());
        assertTrue(splash.isFinishing());
    }
}
