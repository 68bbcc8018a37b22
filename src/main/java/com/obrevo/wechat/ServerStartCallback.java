package com.obrevo.wechat;

/**
 * Told whether the local WebSocket server is running (true) or the proxy must be used (false).
 */
public interface ServerStartCallback{
    void onServerStartResult(Boolean startSuccess);
}
