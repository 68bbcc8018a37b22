/*
 * Maps the active network to one NetType. No connected network gives TYPE_NONE, and Wi-Fi and
 * Ethernet both give TYPE_WIFI. Any other non-mobile transport gives TYPE_UNKNOWN, and a mobile
 * network is sorted by its subtype into 2G, 3G, 4G or 5G. No state is kept, so each call reads the
 * system's current network and may answer differently.
 */
package com.pridevel.unionsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Current network type from ConnectivityManager; mobile networks by their TelephonyManager type.
 */
public class NetworkUtils {

    public enum NetType {
        TYPE_NONE, TYPE_WIFI, TYPE_2G, TYPE_3G, TYPE_4G, TYPE_5G, TYPE_UNKNOWN
    }

    @SuppressWarnings("deprecation")
    public static NetType getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is handled like having no network, instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetType.TYPE_NONE;
        }
        // Ethernet is reported as TYPE_WIFI, so callers cannot tell the two apart.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NetType.TYPE_WIFI;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.TYPE_UNKNOWN;
        }
        // For a mobile network the subtype is a TelephonyManager NETWORK_TYPE constant; for
        // example, NETWORK_TYPE_HSPA gives TYPE_3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetType.TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetType.TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetType.TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.TYPE_5G;
            // Any subtype not listed above, including an unknown one, gives TYPE_UNKNOWN rather
            // than a guessed generation.
            default:
                return NetType.TYPE_UNKNOWN;
        }
    }
}
