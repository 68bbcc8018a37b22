/*
 * Checks that the activity-state service, reachable once the SDK is initialised, reports the
 * multi-window mode of the activity most recently resumed, and stops following new activities
 * after unRegister. Robolectric's buildActivity(...).setup() takes each activity to the resumed
 * state, and shadowOf sets its multi-window flag.
 */
package com.obrevo.utils.prototol.impl;

import android.app.Activity;

import com.obrevo.utils.prototol.AppActivityStateProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKConfig;
import com.pridevel.promilia.cloud.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's multi-window state follows the app's current activity once the SDK is up. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityStateImplTest {

    @Test
    public void multiWindowStateFollowsTheResumedActivityUntilUnregistered() throws Exception {
        StandInServer server = AppHarness.startServer();
        try {
            MJCloudGameSDK.getInstance().init(new MJCloudGameSDKConfig.Builder().serverUrl(server.getOrigin())
                    .tenantKey("tenant-test").encryptParams("e").build());
            AppActivityStateProtocol state = WLCGProtocolService.getService(AppActivityStateProtocol.class);
            assertFalse(state.isInMultiWindowMode());

            // The flag is turned on after the activity has resumed and the service still reports
            // true, so the mode is read from the tracked activity at query time.
            Activity first = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(first).setInMultiWindowMode(true);
            assertTrue(state.isInMultiWindowMode());

            // A second resumed activity with the flag off takes over, so the answer turns false
            // although the first is still in multi-window mode.
            Robolectric.buildActivity(Activity.class).setup();
            assertFalse(state.isInMultiWindowMode());

            // After unRegister a newly resumed activity is no longer tracked, so setting its flag
            // to true leaves the answer false.
            state.unRegister(RuntimeEnvironment.getApplication());
            Activity later = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(later).setInMultiWindowMode(true);
            assertFalse(state.isInMultiWindowMode());
        } finally {
            server.stop();
        }
    }
}
