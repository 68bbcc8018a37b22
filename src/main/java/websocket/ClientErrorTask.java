/*
 * Wraps one client error as a Runnable so it can be handed to another thread and delivered there
 * to the server's callback.
 */
package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;

public final class ClientErrorTask implements Runnable {
    public final WebSocketServerImpl server;
    public final WebSocketServer client;
    public final WebSocketClienEntity entity;
    public final String message;
    public final Throwable cause;

    public ClientErrorTask(WebSocketServerImpl server, WebSocketServer client, WebSocketClienEntity entity, String message, Throwable cause) {
        this.server = server;
        this.client = client;
        this.entity = entity;
        this.message = message;
        this.cause = cause;
    }

    @Override
    public void run() {
        // The callback is read when the task runs, not when it is built, so a callback set or
        // cleared in between decides whether the error is delivered.
        if (server.callback != null) {
            server.callback.onClientError(client, entity, message, cause);
        }
    }
}
