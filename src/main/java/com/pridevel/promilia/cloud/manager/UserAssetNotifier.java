/*
 * Tells registered listeners on the UI thread that the user's assets changed, and offers a delayed
 * server refresh that notifies them once the asset request succeeds. Listeners live in a
 * copy-on-write set, so registering or unregistering during a broadcast does not affect the pass
 * already running.
 */
package com.pridevel.promilia.cloud.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.pridevel.cloud.game.sdk.http.HttpCallback;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public final class UserAssetNotifier {

    private static final String TAG = "UserAssetNotifier";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final long REFRESH_DELAY_MS = 2000L;

    private static final Runnable REFRESH_FROM_SERVER_TASK = UserAssetNotifier::refreshFromServer;
    /**
     * Because it is a set, registering the same listener twice keeps one entry and it is called
     * once per notification.
     */
    private static final CopyOnWriteArraySet<OnUserAssetChangedListener> LISTENERS = new CopyOnWriteArraySet<>();

    public interface OnUserAssetChangedListener {
        void onUserAssetChanged();
    }

    private UserAssetNotifier() {
    }

    public static void register(@Nullable OnUserAssetChangedListener listener) {
        if (listener != null) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(@Nullable OnUserAssetChangedListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }

    public static void notifyChanged() {
        ToolUtils.runOnUiThread(() -> {
            for (OnUserAssetChangedListener listener : LISTENERS) {
                listener.onUserAssetChanged();
            }
        });
    }

    public static void scheduleRefreshFromServer() {
        // 合并短窗口内的重复刷新请求。
        MAIN_HANDLER.removeCallbacks(REFRESH_FROM_SERVER_TASK);
        // The same Runnable is removed and then posted again, so calls less than 2 s apart
        // collapse into one request 2 s after the last call. For example, calls at 0 ms and 1500
        // ms give a single request at 3500 ms.
        MAIN_HANDLER.postDelayed(REFRESH_FROM_SERVER_TASK, REFRESH_DELAY_MS);
    }

    public static void refreshFromServer() {
        HttpManager.getUserAsset(new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                // Listeners are notified whatever the payload; a failure is only logged, and
                // nobody is notified.
                notifyChanged();
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev(TAG + " refreshFromServer failed code=" + code + ", msg=" + msg);
            }
        });
    }
}
