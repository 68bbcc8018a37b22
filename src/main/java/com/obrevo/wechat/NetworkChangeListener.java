/*
 * On each network change, clears the factor's cached Wi-Fi SSID and, only when the new network is
 * Wi-Fi, asks the factor to look it up again.
 */
package com.obrevo.wechat;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkChangeCallback;

public final class NetworkChangeListener implements NetworkChangeCallback {
    public final ObreVoWechatFactor factor;

    public NetworkChangeListener(ObreVoWechatFactor factor0){
        this.factor = factor0;
    }
    @Override
    final public void networkChange(NetworkTypeEnum prevNetworkType, NetworkTypeEnum networkType) {

        WLLog.d(ObreVoWechatFactor.TAG,"networkChange " + prevNetworkType + "--" + networkType);

        // Emptied first so that a non-Wi-Fi network never keeps the SSID of an earlier access
        // point.
        factor.mWifiSSID = "";
        if(networkType == NetworkTypeEnum.WIFI) {
            factor.getWifiSSID();
        }
    }
}
