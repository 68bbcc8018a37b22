/*
 * Reads the current Wi-Fi SSID from WifiManager and stores it URL-encoded in factor.mWifiSSID. A
 * missing context, manager or connection info, or an empty SSID, yields the literal "<unknown
 * ssid>" before encoding.
 */
package com.obrevo.wechat;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;

import java.net.URLEncoder;

public final class WifiSsidTask implements Runnable {
    public final ObreVoWechatFactor factor;

    public WifiSsidTask(ObreVoWechatFactor factor0){
        this.factor = factor0;
    }

    @Override
    final public void run() {
        String wifiSSID=null;
        WLLog.d(ObreVoWechatFactor.TAG, "getWifiSSID");
        WifiManager wifiManager = (factor.mContext != null) ? (WifiManager) factor.mContext.getSystemService(Context.WIFI_SERVICE) : null;
        WifiInfo wifiInfo = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
        if (wifiInfo != null) {
            String wifiNameStr = wifiInfo.getSSID();
            wifiSSID = wifiNameStr;
        }
        if(TextUtils.isEmpty(wifiSSID)){
            wifiSSID = "<unknown ssid>";
        }

        try {
            // URLEncoder turns spaces into "+", so these are replaced with "%20"; for example, My
            // Net becomes My%20Net.
            factor.mWifiSSID = URLEncoder.encode(wifiSSID, "UTF-8").replace("+","%20");
        }catch (Exception e) {
            e.printStackTrace();
            // If encoding throws, the SSID goes through WLCGSignUtils.encryptByAES instead, so the
            // field holds that form rather than the empty value set by the network listener.
            factor.mWifiSSID = WLCGSignUtils.encryptByAES(wifiSSID, "AES_KEY_PLACEHOLDER", 8, 0);
        }
    }
}
