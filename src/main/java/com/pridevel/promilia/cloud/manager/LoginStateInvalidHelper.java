/*
 * Reacts to a session reported invalid by logging the user out and sending them back to the login
 * screen. handleFromNetwork picks the bound activity, records an exit reason when a game is
 * running and calls handle, which stops heartbeats, ends the game, logs out of both SDKs and
 * starts LoginActivity.
 */
package com.pridevel.promilia.cloud.manager;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsSession;
import com.pridevel.promilia.cloud.utils.heartbeat.HeartbeatManager;
import com.pridevel.unionsdk.helper.MJUnionHelper;

/** Handles an invalid login state by logging out and returning to the login screen. */
public final class LoginStateInvalidHelper {

    /**
     * Returns false only when there is no live activity or the user is already logged out on the
     * login screen; a logged-out user elsewhere also yields true without doing anything.
     */
    public static boolean handleFromNetwork(String message) {
        FragmentActivity activity = DialogManager.getInstance().getBoundActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return false;
        if (!UserManager.sLoggedIn) return !(activity instanceof LoginActivity);
        if (activity instanceof CloudGameActivity) {
            CloudAnalyticsSession.recordExitReason(4);
        }
        handle(activity, message);
        return true;
    }

    public static void handle(FragmentActivity activity, String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()
                || !UserManager.sLoggedIn) {
            return;
        }
        // Stops heartbeats and ends a running game before the logout calls.
        HeartbeatManager.instance().stopAll();
        if (activity instanceof CloudGameActivity) {
            ((CloudGameActivity) activity).completeGameExit();
        }
        MJUnionHelper.logout(activity, "");
        UserManager.logout();
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing LoginActivity in the task and finishes the
        // activities above it. The relogin extra is always set, the message only when non-empty.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_relogin", true);
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra("extra_login_invalid_message", message);
        }
        activity.startActivity(intent);
        // Zero animations make the switch to the login screen instant.
        activity.overridePendingTransition(0, 0);
    }

    private LoginStateInvalidHelper() {
    }
}
