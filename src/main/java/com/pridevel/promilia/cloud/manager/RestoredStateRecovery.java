/*
 * Tears down the cloud session of an activity that Android has restored and can send the user back
 * to a manual login. invalidateSession stops heartbeats, can exit the game stream, logs out of the
 * union SDK, and then clears UserManager. returnToManualLogin runs that teardown first, then
 * brings LoginActivity forward with a flag asking for manual login.
 */
package com.pridevel.promilia.cloud.manager;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.promilia.cloud.activity.LoginActivity;
import com.pridevel.promilia.cloud.utils.heartbeat.HeartbeatManager;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.utils.LogUtils;

/**
 * Invalidates the session of an Activity restored by Android and can send
 * the user back to manual login.
 */
public final class RestoredStateRecovery {

    private static final String TAG = "RestoredStateRecovery";

    private RestoredStateRecovery() {
    }

    public static void invalidateSession(@NonNull FragmentActivity activity, boolean exitCloudGame) {
        LogUtils.dev(TAG + ": invalidate restored activity=" + activity.getClass().getSimpleName());
        // Read before any teardown step, and it decides whether the SDK exit and logout run at
        // all.
        boolean hasCloudSession = UserManager.isLoggedIn();

        // Each step is wrapped separately so an Exception in one does not skip the steps after it,
        // and the local logout at the end still runs.
        try {
            HeartbeatManager.instance().stopAll();
        } catch (Exception e) {
            LogUtils.dev(TAG + ": stop heartbeat failed: " + e.getMessage());
        }

        if (exitCloudGame && hasCloudSession) {
            try {
                MJCloudGameSDK.getInstance().exitGame();
            } catch (Exception e) {
                LogUtils.dev(TAG + ": exit game stream failed: " + e.getMessage());
            }
        }

        if (hasCloudSession) {
            try {
                MJUnionHelper.logout(activity, "");
            } catch (Exception e) {
                LogUtils.dev(TAG + ": union logout failed: " + e.getMessage());
            }
        } else {
            LogUtils.dev(TAG + ": skip SDK logout/exit because no active cloud session");
        }

        // Runs whether or not a session existed, so local login state is cleared even when the SDK
        // calls were skipped or failed.
        UserManager.logout();
    }

    public static void returnToManualLogin(@NonNull FragmentActivity activity, boolean exitCloudGame) {
        invalidateSession(activity, exitCloudGame);
        Intent intent = new Intent(activity, LoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task is reused: the
        // activities above it are finished and the intent is delivered to it as a new intent
        // rather than by recreating it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_require_manual_login", true);
        activity.startActivity(intent);
        // Zero animation resources make the switch happen with no transition.
        activity.overridePendingTransition(0, 0);
        // When already on LoginActivity, finishing would close the very screen that was just
        // brought forward.
        if (!(activity instanceof LoginActivity)) {
            activity.finish();
        }
    }
}
