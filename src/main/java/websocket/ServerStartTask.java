package websocket;

import com.obrevo.utils.WLCGConfigUtils;

/** Creates the server and runs it; this thread then stays in the accept loop until the server stops. */
public final class ServerStartTask implements Runnable {
    public final WebSocketServerImpl server;

    public ServerStartTask(WebSocketServerImpl server) {
        this.server = server;
    }

    @Override
    public void run() {
        if (server.webSocketServer == null) {
            server.webSocketServer = new WebSocketServer(server);
        }
        server.tryCount = 0;
        try {
            server.startServer();
        } catch (IllegalArgumentException e) {
            WLCGConfigUtils.runOnMainThread(new StartFailTask(server, server.timeLogger, e));
        }
    }
}
