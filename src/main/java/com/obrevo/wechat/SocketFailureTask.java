/*
 * Runnable posted by ObrevoWebSocket.onFailure. It reads the callback only when it runs, so a
 * callback set during the delay still receives onObrevoSocketFailure.
 */
package com.obrevo.wechat;

public final class SocketFailureTask implements Runnable {
    public final ObrevoWebSocket socket;

    public SocketFailureTask(ObrevoWebSocket socket0 ) {
        this.socket = socket0;
    }
    @Override
    final public void run() {
        if(socket.mIObrevoSocketCallback != null) {
            socket.mIObrevoSocketCallback.onObrevoSocketFailure();
        }
    }
}
