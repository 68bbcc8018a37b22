/*
 * Turns the result of starting the local WebSocket server into the factor's connection mode. On
 * success it keeps an IPv4 and an IPv6 address from the list. It then chooses local mode with the
 * port when either address is set, and remote mode otherwise. On failure it clears the addresses
 * and port and chooses remote mode. Both paths add a timing split and then pass the outcome to the
 * ServerStartListener.
 */
package com.obrevo.wechat;

import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.log.WLLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

public final class ServerAddressCallback {
    public final ObreVoWechatFactor factor;
    public final ServerStartCallback callback;

    public ServerAddressCallback(ObreVoWechatFactor factor0, ServerStartCallback callback0){
        this.factor = factor0;
        this.callback = callback0;
    }

    final public void onAddressesReady(List<InetAddress> addresses, int usePort) {
        String tag = ObreVoWechatFactor.TAG;
        WLLog.d(tag, "start [" + usePort + "] success");
        Iterator<InetAddress> inetAddressIterator = addresses.iterator();

        StringBuffer startInfo = new StringBuffer("start WebSocketServer success");
        // When several addresses share a family, the last one in the list is kept.
        while (inetAddressIterator.hasNext()) {
            InetAddress inetAddress = inetAddressIterator.next();

            if (inetAddress instanceof Inet4Address) {
                factor.ipv4 = inetAddress;
            } else if (inetAddress instanceof Inet6Address) {
                factor.ipv6 = inetAddress;
            }
        }

        // ipv4 and ipv6 are not cleared beforehand, so an address left from an earlier start makes
        // an empty list still choose local mode.
        if (factor.ipv4 == null && factor.ipv6 == null) {
            factor.userWebSocketType = ObreVoWechatFactor.WEBSOCKET_REMOTE;
            startInfo.append("--WEBSOCKET_REMOTE");
        } else {
            factor.userWebSocketType = ObreVoWechatFactor.WEBSOCKET_LOCAL;
            factor.port = usePort;
            startInfo.append("--WEBSOCKET_LOCAL");
        }
        factor.mWLCGTimeLogger.addSplit(startInfo.toString(), true);

        ((ServerStartListener) callback).onServerStartResult(factor.userWebSocketType == ObreVoWechatFactor.WEBSOCKET_LOCAL);
    }

    final public void onStartFailed(String reason, Throwable t) {

        WLLog.e(ObreVoWechatFactor.TAG, "start WebSocketServer fail:" + reason, t);

        factor.mWLCGTimeLogger.addSplit("start WebSocketServer fail:" + (reason + "," + WLCGCommonUtils.getStackFromException(t)), true);

        factor.userWebSocketType = ObreVoWechatFactor.WEBSOCKET_REMOTE;
        factor.ipv4 = null;
        factor.ipv6 = null;
        // -1 marks that no local port is in use.
        factor.port = -1;

        ((ServerStartListener) callback).onServerStartResult(Boolean.FALSE);
    }
}
