/*
 * Tracks the device's network type and notifies listeners on the main thread when it changes. The
 * first addNetworkChangeCallback on API 24+ with a known Application context registers one
 * default-network system callback. Each system event posts a type check to the main thread. That
 * check compares the type with the last one seen and notifies every listener only when it differs.
 * lastType is read and written under the instance lock.
 */
package com.obrevo.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.WLCGConfigUtils;
import com.pridevel.cloud.game.sdk.util.ApplicationHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Current network type, and change notices on the main thread. The system callback is registered
 * with the first listener (API 24+).
 */
public final class NetworkFactory {
    private static final NetworkFactory sInstance = new NetworkFactory();

    /**
     * Copy-on-write list, so checkChange can iterate it on the main thread while other threads add
     * listeners.
     */
    private final List<NetworkChangeCallback> callbacks = new CopyOnWriteArrayList<>();
    private NetworkTypeEnum lastType;
    private boolean registered;

    public static NetworkFactory getInstance() {
        return sInstance;
    }

    public synchronized void addNetworkChangeCallback(NetworkChangeCallback callback) {
        // Null and duplicate listeners are ignored; even a null listener still triggers the
        // registration attempt below.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        ConnectivityManager manager = connectivityManager();
        // registered stays false while the Application context is unknown, so a later call can
        // still register.
        if (registered || manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        // The baseline is taken before registering, so an immediate onAvailable for the current
        // network compares equal and notifies nobody.
        lastType = getActivityNetworkType();
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                WLCGConfigUtils.runOnMainThread(NetworkFactory.this::checkChange);
            }

            @Override
            public void onLost(Network network) {
                WLCGConfigUtils.runOnMainThread(NetworkFactory.this::checkChange);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Capability changes fire for more than type changes; checkChange passes on only a
                // change of type.
                WLCGConfigUtils.runOnMainThread(NetworkFactory.this::checkChange);
            }
        });
        registered = true;
    }

    private void checkChange() {
        NetworkTypeEnum now = getActivityNetworkType();
        NetworkTypeEnum prev;
        // Comparing and updating lastType happens under the lock; listeners are called after the
        // lock is released, so their code never runs while it is held.
        synchronized (this) {
            prev = lastType;
            // Example: WIFI then WIFI again returns here; WIFI then MOBILE notifies every listener
            // with (WIFI, MOBILE).
            if (prev == now) {
                return;
            }
            lastType = now;
        }
        for (NetworkChangeCallback callback : callbacks) {
            callback.networkChange(prev, now);
        }
    }

    public NetworkTypeEnum getActivityNetworkType() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return NetworkTypeEnum.UNKNOWN;
        }
        // A null result means no active network; a network that exists but is not connected also
        // counts as NONE.
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkTypeEnum.NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NetworkTypeEnum.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NetworkTypeEnum.MOBILE;
            case ConnectivityManager.TYPE_ETHERNET:
                return NetworkTypeEnum.ETHERNET;
            default:
                // Any other type, such as TYPE_BLUETOOTH, maps to UNKNOWN (report value -1).
                return NetworkTypeEnum.UNKNOWN;
        }
    }

    private static ConnectivityManager connectivityManager() {
        Context context = ApplicationHolder.getApplicatonContext();
        // Null before the Application is known; getActivityNetworkType then returns UNKNOWN, and
        // registration is skipped.
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
