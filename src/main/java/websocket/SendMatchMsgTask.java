package websocket;

import android.os.SystemClock;

import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.utils.log.WLLog;

import java.net.Socket;

/**
 * Sends one text frame to a single client. The client's socket is queued just after its connect
 * event, so it is looked for a little while before giving up.
 */
public final class SendMatchMsgTask implements Runnable {
    private static final int FIND_TRIES = 20;
    private static final long FIND_INTERVAL_MS = 50;

    public final WebSocketClienEntity entity;
    public final WebSocketServer server;
    public final String text;

    public SendMatchMsgTask(WebSocketClienEntity entity, WebSocketServer server, String text) {
        this.entity = entity;
        this.server = server;
        this.text = text;
    }

    @Override
    public void run() {
        byte[] frame = SendTextTask.textFrame(server, text);
        if (frame == null) {
            return;
        }
        for (int i = 0; i < FIND_TRIES; i++) {
            for (Socket socket : server.clientSockets) {
                if (socket.getInetAddress().equals(entity.address) && socket.getPort() == entity.port) {
                    if (!SendTextTask.write(socket, frame)) {
                        server.clientSockets.remove(socket);
                    }
                    return;
                }
            }
            SystemClock.sleep(FIND_INTERVAL_MS);
        }
        WLLog.e(WebSocketServer.TAG, entity + " not found, match message dropped");
    }
}
