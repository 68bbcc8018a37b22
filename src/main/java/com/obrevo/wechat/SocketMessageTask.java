/*
 * Carries one received text message to the main thread, where run hands it to the callback set at
 * that moment; if no callback is set, the message is dropped.
 */
package com.obrevo.wechat;

public final class SocketMessageTask implements Runnable {
    public final ObrevoWebSocket socket;
    public final String message;

    public SocketMessageTask(ObrevoWebSocket socket0 , String message0){
        this.socket = socket0;
        this.message = message0;
    }
    @Override
    final public void run() {
        if(socket.mIObrevoSocketCallback != null) {
            socket.mIObrevoSocketCallback.onObrevoSocketReceiver(this.message);
        }
    }
}
