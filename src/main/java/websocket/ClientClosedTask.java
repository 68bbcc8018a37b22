/*
 * Carries one client-close event (server, client, entity, close code and reason) as a Runnable
 * that WebSocketServerImpl posts through runOnMainThread. When run, it forwards the event to the
 * impl's outer callback.
 */
package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;

public final class ClientClosedTask implements Runnable {
    public final WebSocketServerImpl server;
    public final WebSocketServer client;
    public final WebSocketClienEntity entity;
    public final int code;
    public final String reason;

    public ClientClosedTask(
            WebSocketServerImpl server, WebSocketServer client, WebSocketClienEntity entity, int code, String reason) {
        this.server = server;
        this.client = client;
        this.entity = entity;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is built, and a null callback drops
        // the event.
        if (server.callback != null) {
            server.callback.onClientClosed(client, entity, code, reason);
        }
    }
}
