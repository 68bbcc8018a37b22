/*
 * Reports whether the device's current active network carries traffic over cellular. Returns false
 * whenever the connectivity service, the active network or its capabilities are unavailable.
 */
package com.pridevel.cloud.game.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {
    public static boolean isMobileDataActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //判空
        if (cm == null) {
            return false;
        }
        Network curr = cm.getActiveNetwork();
        if (curr == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(curr);
        //判空
        if (caps == null) {
            return false;
        }
        // A network that has several transports, one of them cellular, still counts as mobile data
        // here.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
