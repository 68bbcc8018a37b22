/*
 * Runs a small WebSocket server on a plain ServerSocket. listen binds the port, announces the
 * start through ServerStartedTask, then blocks accepting clients and hands each one to a pooled
 * worker thread. Each worker performs the HTTP upgrade handshake, keeps the socket in
 * clientSockets while it is open, and decodes incoming frames, passing connects, text messages,
 * close frames and errors to the WebSocketServerImpl given as callback. The stopped flag,
 * serverSocket and clientSockets are shared with ServerStopTask, which closes them to end the
 * accept loop and every reader.
 */
package websocket;

import android.os.Build;

import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

//负责server的作用 监听端口 通信数据处理

public final class    WebSocketServer   {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("WebSocketServer");
    /**
     * Receives connect, message, close and error events on worker threads; the impl re-posts them
     * through runOnMainThread.
     */
    public final ClientEventListener callback;
    public ServerSocket serverSocket;
    /**
     * The accept loop checks this between clients. ServerStopTask sets it, and listen resets it to
     * false on each start.
     */
    public final AtomicBoolean stopped =  new AtomicBoolean(false);
    /**
     * Holds sockets that finished the handshake and are reading frames. It is a concurrent queue
     * because workers add and remove sockets while ServerStopTask drains it.
     */
    public final ConcurrentLinkedQueue<Socket> clientSockets = new ConcurrentLinkedQueue<>();

    /**
     * Provides one pooled thread per live connection, because each worker blocks in readFrames for
     * as long as its connection lasts.
     */
    public final ExecutorService workers = Executors.newCachedThreadPool();

    public WebSocketServer(WebSocketServerImpl callback) {
        this.callback = callback;
    }



    /**
     * 二次组装发出去的数据
     */
    public static byte[] encodeFrame(WebSocketServer server, byte[] data) {

        // Builds an unmasked single text frame (FIN set, opcode 1). Lengths up to 125 fit in the
        // second byte; lengths up to 65535 use marker 126 plus a two-byte big-endian length;
        // anything longer returns null, so callers must check for it. Example: a 300-byte payload
        // gives a 304-byte frame starting 0x81, 126, 0x01, 0x2C.
        int length = data.length;
        byte[] frame;
        if (length <= 125) {
            frame = new byte[2 + length];
            frame[0] = (byte) 0x81; // FIN = 1, opcode = 0x01
            frame[1] = (byte) length; // payload length
        } else if (length <= 0xFFFF) {
            frame = new byte[4 + length];
            frame[0] = (byte) 0x81; // FIN = 1, opcode = 0x01
            frame[1] = (byte) 126;  // payload length marker
            frame[2] = (byte) ((length >> 8) & 0xFF); // (length >> 8) % 256
            frame[3] = (byte) (length & 0xFF);		  // length % 256
        } else {
            return null;
        }
        // The payload starts right after the header, at offset 2 or 4.
        System.arraycopy(data, 0, frame, frame.length - length, length);
        return frame;
    }


    /**
     * Blocks the calling thread until the server stops. Only the ServerSocket constructor's
     * IOException escapes, for example when the port is taken, and that is what startServer
     * retries on. Errors from accept, including the one caused by ServerStopTask closing the
     * socket, end the loop, and listen returns normally.
     */
    public void  listen(ServerRef serverRef,int port) throws IOException {
        serverSocket = new ServerSocket(port);
        WLLog.d(WebSocketServerImpl.TAG, "bind[" + port + "] success");
        serverRef.server. timeLogger. addSplit( "startSuccess");
        List addrList = Arrays.asList(WLCGCommonUtils.getInetAddresses());

        // The server is marked running and announced before the first accept. The socket is
        // already bound, so clients that connect in between wait in its backlog.
        serverRef.server.serverRunning = true;

        WLCGConfigUtils.runOnMainThread(new ServerStartedTask(serverRef, addrList, port));

        // The flag is cleared on each start so that a flag left set by an earlier stop does not
        // end this loop at once.
        stopped.set(false);
        WLLog.d(TAG, "WebSocket server started on port " + port);
        try {
            while (!stopped.get()) {
                Socket clientSocket = serverSocket.accept();
                WLLog.d(TAG, "New client connected: " + clientSocket.getInetAddress());
                // Each client gets its own worker, so a slow handshake or a long-lived connection
                // does not hold up accept.
                workers.submit(() -> handleHandshake(clientSocket));
            }
        } catch (IOException e) {
            WLLog.e(TAG, "ServerSocket.accept() happen error ",e);
        }

        WLLog.d(TAG, "quit WebSocket Server---->");
    }

    /**
     * Reads frames until the client sends a close frame, the stream ends or a declared length is
     * unusable. A short read anywhere returns silently without onClientClosed, and
     * handleHandshake's finally does the cleanup. Control frames other than close, such as ping
     * and pong, and continuations with no message in progress are read and then dropped.
     */
    public void readFrames(Socket clientSocket, WebSocketClienEntity address) throws IOException {
        InputStream inputStream = clientSocket.getInputStream();
        byte[] header = new byte[2];
        ByteArrayOutputStream fragments = null;
        int fragmentOpcode = 0;
        while (true) {
            int len = readFully(inputStream, header);
            if (len != header.length)
                return;
            // Byte 0 holds FIN in its top bit and the opcode in its low four bits. Byte 1 holds
            // the mask bit and a 7-bit length, where 126 and 127 mean a longer length follows.
            // Example: 0x81 0x85 is a final, masked text frame of 5 bytes.
            int opcode = header[0] & 0x0F;
            boolean fin = (header[0] & 0x80) != 0;
            boolean mask = (header[1] & 0x80) != 0;
            int payloadLength = header[1] & 0x7F;
            WLLog.d(TAG, "opcode:" + opcode + "-mask:" + mask + "-payloadLength:" + payloadLength);
            if (payloadLength == 126) {
                byte[] lengthBytes = new byte[2];
                len = readFully(inputStream, lengthBytes);
                if (len != lengthBytes.length)
                    return;
                // This is a two-byte big-endian length, so bytes 0x01 0x2C give 300.
                payloadLength = ((lengthBytes[0] & 0xFF) << 8) | (lengthBytes[1] & 0xFF);
            } else if (payloadLength == 127) {
                byte[] lengthBytes = new byte[8];
                len = readFully(inputStream, lengthBytes);
                if (len != lengthBytes.length)
                    return;
                long longLength = ByteBuffer.wrap(lengthBytes).getLong();
                // A length that would not fit an int, with 8 bytes to spare, ends the connection
                // instead of overflowing the cast.
                if (longLength < 0 || longLength > Integer.MAX_VALUE - 8)
                    return;
                payloadLength = (int) longLength;
            }

            byte[] payload;
            if (mask) {
                byte[] maskingKey = new byte[4];
                len = readFully(inputStream, maskingKey);
                if (len != maskingKey.length)
                    return;
                payload = readPayload(inputStream, payloadLength);
                // 解码数据
                for (int i = 0; i < payload.length; i++) {
                    // Each payload byte is XORed with masking-key byte i % 4 to restore the
                    // client's data.
                    payload[i] ^= maskingKey[i % 4];
                }

            } else {
                payload = readPayload(inputStream, payloadLength);
            }

            // A continuation of a fragmented message is appended to the buffer. Only when its FIN
            // bit arrives is the joined payload dispatched, under the first frame's opcode.
            // Example: text He without FIN, then a continuation llo with FIN, delivers Hello once.
            if (opcode == 0x0 && fragments != null) {
                fragments.write(payload, 0, payload.length);
                if (!fin) {
                    continue;
                }
                payload = fragments.toByteArray();
                opcode = fragmentOpcode;
                fragments = null;
            } else if ((opcode == 0x1 || opcode == 0x2) && !fin) {
                fragments = new ByteArrayOutputStream();
                fragments.write(payload, 0, payload.length);
                fragmentOpcode = opcode;
                continue;
            }

            if (opcode == 0x1) { // 文本数据帧
                // Text is decoded as UTF-8 only after the whole message has been assembled.
                String message = new String(payload, StandardCharsets.UTF_8);
                if (callback != null) {
                    callback.onMessage(address, this, message);
                }
            } else if (opcode == 0x2) { // 二进制数据帧
                if (callback != null) {
                    // Binary messages raise only the event; the payload is not passed on.
                    callback.onBinary();
                }
            } else if (opcode == 0x8) { // Close frame
                // The payload is a 2-byte status code (1005 when absent) followed by the reason.
                int closeCode = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1005;
                // Example: bytes 0x03 0xE8 followed by the UTF-8 bytes of bye give code 1000 and
                // reason bye, while a 2-byte payload gives an empty reason.
                String reason = payload.length > 2 ? new String(payload, 2, payload.length - 2, StandardCharsets.UTF_8) : "";
                if (callback != null) {
                    callback.onClientClosed(this, address, closeCode, reason);
                }

                try {
                    // The socket is closed here and again in handleHandshake's finally; closing an
                    // already closed Socket has no effect.
                    clientSocket.close();
                } catch (IOException e) {
                    WLLog.e(TAG, "close clientSocket error ",e);
                }
                return;
            }
        }
    }

    /** Reads until buffer is full or the stream ends: a frame may arrive in several packets. */
    private static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        // Callers compare the count with the buffer length and treat any shortfall as the end of
        // the connection.
        int read = 0;
        while (read < buffer.length) {
            int n = inputStream.read(buffer, read, buffer.length - read);
            if (n == -1) {
                break;
            }
            read += n;
        }
        return read;
    }

    /**
     * Reads payloadLength bytes in chunks of at most 8192, or fewer if the stream ends, in which
     * case callers get a shorter array rather than an error. The initial capacity is capped so a
     * large declared length is not allocated before any data arrives. A length of 0 returns an
     * empty array at once.
     */
    private static byte[] readPayload(InputStream inputStream, int payloadLength) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(payloadLength, 8192));
        byte[] buffer = new byte[8192];
        int remaining = payloadLength;
        while (remaining > 0) {
            int bytesRead = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (bytesRead == -1) {
                break;
            }
            out.write(buffer, 0, bytesRead);
            remaining -= bytesRead;
        }
        return out.toByteArray();
    }

    /**
     * The Connection header may list several comma-separated tokens; for example, keep-alive,
     * Upgrade matches upgrade after trimming and ignoring case.
     */
    private static boolean containsToken(String value, String token) {
        for (String part : value.split(",")) {
            if (part.trim().equalsIgnoreCase(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Derives the Sec-WebSocket-Accept value the handshake requires. It appends the protocol's
     * fixed GUID to the client key, hashes the ISO-8859-1 bytes with SHA-1 and Base64-encodes the
     * 20-byte digest into 28 characters. It returns null only if SHA-1 is unavailable.
     */
    public static String computeAcceptKey(String key) {
        try {
            String magicString = key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] sha1Hash = md.digest(magicString.getBytes(StandardCharsets.ISO_8859_1));
            String result;
            // java.util.Base64 exists on Android only from API 26 (O), so older devices use the
            // library's encoder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = Base64.getEncoder().encodeToString(sha1Hash);
            } else {
                result = WLCGConfigUtils.base64Encode(sha1Hash);
            }
            return result;
        } catch (
                NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 处理握手
     */
    private  void handleHandshake(Socket clientSocket) {

        // The remote address and port identify this client in every later callback for the
        // connection.
        WebSocketClienEntity address = new WebSocketClienEntity();
        address.address = clientSocket.getInetAddress();
        address.port = clientSocket.getPort();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            // This is the request line, such as GET /chat HTTP/1.1. Any method other than GET ends
            // the connection through the finally block.
            String line = in.readLine();

            if (line != null) {
                // 等待握手
                String method = line.split(" ")[0];
                if (!"GET".equals(method)) {
                    return;
                }
                // Keys are case-insensitive, so upgrade and Upgrade headers are found alike; a
                // repeated header keeps its last value.
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

                // 解析请求头
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // Only lines that split into exactly two parts on ": " are kept, so a header
                    // without a space after the colon, or with ": " inside its value, is ignored.
                    String[] headerParts = line.split(": ");
                    if (headerParts.length == 2) {
                        String key = headerParts[0];
                        String value = headerParts[1];
                        headers.put(key, value);
                    }
                }
                // The request must have Upgrade equal to websocket (ignoring case), a Connection
                // header containing the Upgrade token, and a Sec-WebSocket-Key. If any is missing,
                // the socket is closed without any HTTP reply.
                if (!headers.containsKey("Upgrade") || !"websocket".equalsIgnoreCase(headers.get("Upgrade")) || !headers.containsKey("Connection") || !containsToken(headers.get("Connection"), "Upgrade") || !headers.containsKey("Sec-WebSocket-Key")) {
                    return;
                }
                String secWebSocketKey = headers.get("Sec-WebSocket-Key");
                String magicString = computeAcceptKey(secWebSocketKey);
                String response =
                        "HTTP/1.1 101 Switching Protocols\r\n" +
                                "Upgrade: websocket\r\n" +
                                "Connection: Upgrade\r\n" +
                                "Sec-WebSocket-Accept: " + magicString + "\r\n" +
                                "\r\n";
                // Once the 101 response is written, the connection carries WebSocket frames, which
                // readFrames reads on this same thread.
                clientSocket.getOutputStream().write(response.getBytes(StandardCharsets.UTF_8));

                if (callback != null) {
                    callback.onClientConnected(this, address);
                }
                // The socket is queued only after the handshake, so ServerStopTask closes
                // established connections, while sockets still mid-handshake are not in the queue.
                clientSockets.offer(clientSocket);
                readFrames(clientSocket, address);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                // IOExceptions from the handshake or from frame reading reach the callback as
                // onClientError, including those caused by ServerStopTask closing the socket.
                callback.onClientError(this, address, e.getMessage(), e);
            }
        } finally {
            // This runs on every exit path, so the queue keeps no socket whose worker has
            // finished.
            clientSockets.remove(clientSocket);
            try {
                clientSocket.close();
            } catch (IOException e) {
                WLLog.e(TAG, "close clientSocket error ", e);
            }
        }
    }

}
