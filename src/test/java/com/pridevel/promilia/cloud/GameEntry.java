package com.pridevel.promilia.cloud;

import android.content.Intent;

import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** The way into a game as a player takes it: login, start game on the idle fastest node, the game screen. */
public final class GameEntry {

    private GameEntry() {
    }

    /** Logs in with this phone, starts a game and opens the CloudGameActivity the app starts (streaming). */
    public static CloudGameActivity enter(StandInServer server, String phone) throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        AppHarness.loginWithSmsCode(server, phone);
        AppHarness.awaitView("mj_cloud_login_bonus_root").performClick();
        AppHarness.awaitView("start_game").performClick();
        AppHarness.settle(300);
        AppHarness.awaitView("mj_cloud_mobile_net_dialog_btn_ok").performClick();
        Intent game = AppHarness.waitForStartedIntent();
        CloudGameActivity activity = Robolectric.buildActivity(CloudGameActivity.class, game).setup().get();
        AppHarness.settle(500);
        return activity;
    }
}
