/*
 * Carries one text message, with its client and entity, as a Runnable posted by
 * WebSocketServerImpl. When run, it forwards the message to the impl's outer callback if one is
 * set.
 */
package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;

public final class ClientMessageTask implements Runnable {
    public final WebSocketServerImpl server;
    public final WebSocketServer client;
    public final WebSocketClienEntity entity;
    public final String message;

    public ClientMessageTask(WebSocketServerImpl server, WebSocketServer client, WebSocketClienEntity entity, String message) {
        this.server = server;
        this.client = client;
        this.entity = entity;
        this.message = message;
    }

    @Override
    public void run() {
        if (server.callback != null) {
            // The argument order follows onMessage: entity first, then the server, then the text.
            server.callback.onMessage(entity, client, message);
        }
    }
}
