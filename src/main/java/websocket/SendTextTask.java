package websocket;

import com.obrevo.utils.log.WLLog;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/** Sends one text frame to every connected client; sockets that fail are dropped. */
public final class SendTextTask implements Runnable {
    public final WebSocketServer server;
    public final String text;

    public SendTextTask(WebSocketServer server, String text) {
        this.server = server;
        this.text = text;
    }

    @Override
    public void run() {
        byte[] frame = textFrame(server, text);
        if (frame == null) {
            return;
        }
        Iterator<Socket> iterator = server.clientSockets.iterator();
        while (iterator.hasNext()) {
            Socket socket = iterator.next();
            if (!write(socket, frame)) {
                iterator.remove();
            }
        }
    }

    /** The text as one frame; null, logged, when it is too long for one. */
    static byte[] textFrame(WebSocketServer server, String text) {
        byte[] frame = WebSocketServer.encodeFrame(server, text.getBytes(StandardCharsets.UTF_8));
        if (frame == null) {
            WLLog.e(WebSocketServer.TAG, "text too long for one frame: " + text.length());
        }
        return frame;
    }

    /** Writes the whole frame; frames from several threads do not interleave. */
    static boolean write(Socket socket, byte[] frame) {
        synchronized (socket) {
            try {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
                return true;
            } catch (Exception e) {
                WLLog.e(WebSocketServer.TAG, "send to " + socket.getRemoteSocketAddress() + " failed", e);
                return false;
            }
        }
    }
}
