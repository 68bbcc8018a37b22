/*
 * Runs at most one download-info request at a time and passes its outcome to every caller that
 * registered while it was pending. fetchFresh registers the callback and, under LOCK, either
 * claims the loading flag and starts the request or just returns. The HTTP callback checks the
 * cached snapshot, clears the cache and calls completeSuccess or completeFailure. Those drain the
 * weakly held callbacks, reset loading inside the same lock, and hand the notifications to
 * ToolUtils.runOnUiThread. unregister removes a caller before the result arrives.
 */
package com.pridevel.promilia.cloud.manager;

import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.utils.DownloadUrlValidator;
import com.pridevel.unionsdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Coalesces concurrent download-info requests into a single fresh request.
 */
public final class DownloadInfoManager {

    /** Code reported when the response contents are incomplete. */
    private static final int ERROR_INVALID_DATA = -1;

    /**
     * Guards both CALLBACKS and loading; every read or write of either happens inside synchronized
     * (LOCK).
     */
    private static final Object LOCK = new Object();
    /**
     * Held as weak references, so a callback that is no longer strongly reachable elsewhere is
     * dropped and never notified.
     */
    private static final List<WeakReference<Callback>> CALLBACKS = new ArrayList<>();

    public interface Callback {
        void onSuccess(MJCloudSDKConst.DownloadInfo.Snapshot snapshot);
        void onFailure(int errorCode, String errorMessage);
    }

    /**
     * True from the moment a caller claims the request until drainCallbacks runs.
     */
    private static boolean loading;

    private DownloadInfoManager() {
    }

    /**
     * Clear the cached download info and perform a fresh request. Callers arriving while a
     * request is in flight are notified with its result.
     */
    public static void fetchFresh(Callback callback) {
        final boolean shouldStartLoad;
        synchronized (LOCK) {
            addCallbackLocked(callback);
            // Deciding and claiming inside one lock means two racing callers cannot both start a
            // request. A null callback is not registered but can still start one.
            shouldStartLoad = !loading;
            if (shouldStartLoad) {
                loading = true;
            }
        }
        if (!shouldStartLoad) {
            return;
        }
        // Clearing before the request means the snapshot read on success comes from this response.
        MJCloudSDKConst.DownloadInfo.clear();
        HttpManager.getDownloadInfo(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // The snapshot is read before clear, and the cache is then cleared on every
                // outcome.
                MJCloudSDKConst.DownloadInfo.Snapshot snapshot =
                        MJCloudSDKConst.DownloadInfo.getSnapshot();
                if (!isComplete(snapshot)) {
                    // Treat incomplete data as a request failure.
                    LogUtils.dev("load download info failed: invalid data");
                    MJCloudSDKConst.DownloadInfo.clear();
                    completeFailure(ERROR_INVALID_DATA, "invalid download info");
                    return;
                }
                MJCloudSDKConst.DownloadInfo.clear();
                completeSuccess(snapshot);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                LogUtils.dev("load download info failed, code=" + errorCode);
                MJCloudSDKConst.DownloadInfo.clear();
                completeFailure(errorCode, errorMessage);
            }
        });
    }

    public static void unregister(Callback callback) {
        removeCallback(callback);
    }

    /**
     * Complete only when all seven urls (native iOS/Android packages, launcher and QR code,
     * plus the three cloud-game equivalents) have a value.
     */
    private static boolean isComplete(MJCloudSDKConst.DownloadInfo.Snapshot snapshot) {
        // A null snapshot counts as incomplete.
        return snapshot != null
                && DownloadUrlValidator.hasValue(snapshot.nativeIosDownloadUrl)
                && DownloadUrlValidator.hasValue(snapshot.nativeAndroidDownloadUrl)
                && DownloadUrlValidator.hasValue(snapshot.nativeLauncherDownloadUrl)
                && DownloadUrlValidator.hasValue(snapshot.nativeQrCodeUrl)
                && DownloadUrlValidator.hasValue(snapshot.cloudGameIosDownloadUrl)
                && DownloadUrlValidator.hasValue(snapshot.cloudGameAndroidDownloadUrl)
                && DownloadUrlValidator.hasValue(snapshot.cloudGameQrCodeUrl);
    }

    private static void completeSuccess(MJCloudSDKConst.DownloadInfo.Snapshot snapshot) {
        // Draining happens on the calling thread and only the notifications are posted; loading is
        // already false, so a callback that calls fetchFresh starts a new request.
        List<Callback> pending = drainCallbacks();
        ToolUtils.runOnUiThread(() -> {
            for (Callback c : pending) c.onSuccess(snapshot);
        });
    }

    private static void completeFailure(int errorCode, String errorMessage) {
        List<Callback> pending = drainCallbacks();
        // A null message is replaced with an empty string before dispatch.
        String msg = errorMessage == null ? "" : errorMessage;
        ToolUtils.runOnUiThread(() -> {
            for (Callback c : pending) c.onFailure(errorCode, msg);
        });
    }

    private static List<Callback> drainCallbacks() {
        List<Callback> result = new ArrayList<>();
        synchronized (LOCK) {
            loading = false;
            // Walking backwards lets remove(i) run without skipping entries and puts the newest
            // registration first, e.g. A then B registered yields [B, A].
            for (int i = CALLBACKS.size() - 1; i >= 0; i--) {
                WeakReference<Callback> ref = CALLBACKS.get(i);
                Callback callback = ref.get();
                if (callback != null) {
                    result.add(callback);
                } else {
                    CALLBACKS.remove(i);
                }
            }
            // Everything still listed is discarded, so each callback is notified at most once per
            // fetch and must register again for the next one.
            CALLBACKS.clear();
        }
        return result;
    }

    private static void removeCallback(Callback callback) {
        if (callback == null) return;
        synchronized (LOCK) {
            for (int i = CALLBACKS.size() - 1; i >= 0; i--) {
                WeakReference<Callback> ref = CALLBACKS.get(i);
                Callback registered = ref.get();
                // Compares by identity and prunes cleared references on the way.
                if (registered == null || registered == callback) {
                    CALLBACKS.remove(i);
                }
            }
        }
    }

    /**
     * Caller must hold LOCK. Registering the same instance twice keeps one entry, so it is
     * notified once.
     */
    private static void addCallbackLocked(Callback callback) {
        if (callback == null) return;
        for (int i = CALLBACKS.size() - 1; i >= 0; i--) {
            WeakReference<Callback> ref = CALLBACKS.get(i);
            Callback existing = ref.get();
            if (existing == null) {
                CALLBACKS.remove(i);
            } else if (existing == callback) {
                return;
            }
        }
        CALLBACKS.add(new WeakReference<>(callback));
    }
}
