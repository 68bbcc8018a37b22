/*
 * Reports that starting the server failed after repeated attempts. When run, it hands a fixed
 * message and the captured exception to the impl's wechatListener; without a listener nothing
 * happens.
 */
package websocket;

import com.obrevo.utils.WLCGTimeLogger;

public final class StartFailTask implements Runnable {
    public final WebSocketServerImpl server ;
    public final String message = "try startServer untill 10 already fail ";
    public final Throwable cause ;

    public StartFailTask(WebSocketServerImpl server, WLCGTimeLogger timeLogger, IllegalArgumentException e) {
        this.server =server;
        cause = e;
    }

    @Override
    public void run() {
        if (server.wechatListener != null) {
            server.wechatListener.onStartFailed(message, cause);
        }
    }
}
