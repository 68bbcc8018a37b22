/*
 * Wraps a WebSocketServerImpl so that WebSocketServer.listen can reach its timer, running flag and
 * listener.
 */
package websocket;

// 持有服务端实现的引用
public final class ServerRef {


    public ServerRef(WebSocketServerImpl server) {
        this.server = server;
    }

    public final WebSocketServerImpl server;

}
