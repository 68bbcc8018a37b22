/*
 * Checks that settings made through the SDK's public calls are kept in storage. After init with
 * enableWechatVirtualControl on and three toggles plus a device id, a newly created settings
 * store, initialised from the same application, must read them all back together with reconnect
 * values the test never set. It then checks how openAutoReconnectServer raises arguments below its
 * floors. The server from AppHarness is stopped in finally so it is shut even when an assertion
 * fails.
 */
package com.obrevo.bussiness.config.service.impl;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKConfig;
import com.pridevel.cloud.game.sdk.MJCloudGameSDKFeatureFlag;
import com.pridevel.promilia.cloud.AppHarness;
import com.welinkpaas.bridge.entity.WLCGSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The engine's settings store keeps what the SDK's calls set, across a restart of the engine. */
@RunWith(RobolectricTestRunner.class)
public class WLCGSettingImplTest {

    @Test
    public void settingsMadeThroughTheSdkAreSavedAndLoadedAgain() throws Exception {
        StandInServer server = AppHarness.startServer();
        try {
            MJCloudGameSDK sdk = MJCloudGameSDK.getInstance();
            // The enableWechatVirtualControl flag set here is what the assertion on
            // getOpenWechatGamepad expects to find saved.
            sdk.init(new MJCloudGameSDKConfig.Builder().serverUrl(server.getOrigin()).tenantKey("tenant-test").encryptParams("e")
                    .featureFlag(new MJCloudGameSDKFeatureFlag.Builder().enableWechatVirtualControl(true).build()).build());
            sdk.muteAudio(true);
            sdk.openSensor(true);
            sdk.setScreenAdaptation(true);
            WLCGProtocolService.getService(WLCGSettingProtocol.class).setAppDeviceId("device-1");

            // A new instance rather than the one the SDK used, so every value asserted below has
            // to come from storage and not from the object that set it.
            WLCGSettingImpl restarted = new WLCGSettingImpl();
            restarted.init(RuntimeEnvironment.getApplication());
            WLCGSetting setting = restarted.getWLCGSetting();
            assertTrue(setting.getHandleMuteButton());
            assertTrue(setting.getOpenSensor());
            assertTrue(setting.getGameScreenAdaptation());
            assertTrue(setting.getOpenWechatGamepad());
            // Auto reconnect on, 10 tries and 5000 ms were not set by this test, so the store must
            // supply them itself.
            assertTrue(setting.getOpenAutoReconnectServer());
            assertEquals(10, setting.getAutoReconnectMaxCount());
            assertEquals(5000, setting.getAutoReconnectTimeout());
            assertEquals("device-1", setting.getAppDeviceId());

            // Asks for 0 tries and 200 ms and reads back 1 and 1000, so values below those floors
            // are raised to them.
            restarted.openAutoReconnectServer(true, 0, 200);
            assertEquals(1, restarted.getWLCGSetting().getAutoReconnectMaxCount());
            assertEquals(1000, restarted.getWLCGSetting().getAutoReconnectTimeout());
        } finally {
            server.stop();
        }
    }
}
