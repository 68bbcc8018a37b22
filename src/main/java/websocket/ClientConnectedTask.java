/*
 * Carries one client-connected event as a Runnable posted by WebSocketServerImpl. When run, it
 * forwards the event to the impl's outer callback if one is set.
 */
package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;

public final class ClientConnectedTask implements Runnable {
    public final WebSocketServerImpl server;
    public final WebSocketServer client;
    public final WebSocketClienEntity entity;


    public ClientConnectedTask(WebSocketServerImpl server, WebSocketServer client, WebSocketClienEntity entity) {
        this.server = server;
        this.client = client;
        this.entity = entity;
    }

    @Override
    public void run() {
        if (server.callback != null) {
            server.callback.onClientConnected(client, entity);
        }
    }
}
