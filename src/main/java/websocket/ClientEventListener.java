package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;

/**
 * Client events of the local WebSocket server. The server side speaks onClientConnected /
 * onMessage / onClientError; a listener may take them as onClientOpen / onClientMessage /
 * onClientFailure instead, which the defaults forward to.
 */
public interface ClientEventListener {

    default void onBinary() {
    }

    default void onClientConnected(WebSocketServer server, WebSocketClienEntity entity) {
        onClientOpen(server, entity);
    }

    default void onMessage(WebSocketClienEntity entity, WebSocketServer server, String message) {
        onClientMessage(entity, server, message);
    }

    void onClientClosed(WebSocketServer server, WebSocketClienEntity entity, int code, String reason);

    default void onClientError(WebSocketServer server, WebSocketClienEntity entity, String message, Throwable e) {
        onClientFailure(server, entity, message, e);
    }

    default void onClientOpen(WebSocketServer server, WebSocketClienEntity entity) {
    }

    default void onClientMessage(WebSocketClienEntity entity, WebSocketServer server, String message) {
    }

    default void onClientFailure(WebSocketServer server, WebSocketClienEntity entity, String reason, Throwable e) {
    }

    default void onClientsCleared() {
    }
}
