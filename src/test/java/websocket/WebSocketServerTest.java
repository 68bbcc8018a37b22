/*
 * Starts the local WebSocket server on its socket task and connects clients to its port. The
 * clients are an OkHttp client and raw sockets that send hand-made handshakes and frames. The
 * server's callback turns open, message and close events into strings in events, which the tests
 * await by running the main looper. They check payloads of the three length sizes both ways, the
 * close code and reason, frames split across writes, case-insensitive handshake headers and a
 * fragmented message joined whole.
 */
package websocket;

import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.utils.WLCGAsyncTask;
import com.pridevel.promilia.cloud.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local WebSocket server's framing (RFC 6455) as the WeChat game pad's clients reach it. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketServerTest {

    /**
     * Each test gets a new server instance; tearDown stops it.
     */
    private final WebSocketServerImpl impl = new WebSocketServerImpl();
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private int port;

    @Before
    public void setUp() throws Exception {
        // Events are recorded as text in the order they are delivered, so tests can assert on
        // position.
        impl.callback = new ClientEventListener() {
            @Override
            public void onClientOpen(WebSocketServer server, WebSocketClienEntity entity) {
                events.add("open");
            }

            @Override
            public void onClientMessage(WebSocketClienEntity entity, WebSocketServer server, String message) {
                events.add("message " + message);
            }

            @Override
            public void onClientClosed(WebSocketServer server, WebSocketClienEntity entity, int code, String reason) {
                events.add("closed " + code + " " + reason);
            }
        };
        // Start runs asynchronously, so setUp polls serverRunning for up to 10 seconds before it
        // reads the port the server socket is bound to.
        WLCGAsyncTask.run(new ServerStartTask(impl), WLCGAsyncTask.TYPE_SOCKET);
        for (long end = System.currentTimeMillis() + 10000; !impl.serverRunning && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        port = impl.webSocketServer.serverSocket.getLocalPort();
    }

    @After
    public void tearDown() {
        new ServerStopTask(impl).run();
    }

    /** Runs the main looper (where client events are delivered) until events holds n entries. */
    private void awaitEvents(int n) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; events.size() < n && System.currentTimeMillis() < end; ) {
            AppHarness.settle(50);
        }
    }

    /**
     * Builds a string of the given length by cycling a to z; for example, text(28) is the alphabet
     * followed by "ab".
     */
    private static String text(int length) {
        StringBuilder builder = new StringBuilder();
        while (builder.length() < length) {
            builder.append((char) ('a' + builder.length() % 26));
        }
        return builder.toString();
    }

    @Test
    public void textFramesOfEveryLengthFormCrossBothWaysAndCloseCarriesItsCode() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocket client = new OkHttpClient().newWebSocket(new Request.Builder().url("ws://127.0.0.1:" + port + "/").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        received.add(text);
                    }
                });
        awaitEvents(1);
        // "hi" fits the 7-bit length field. 300 needs the 16-bit extended length, and 70000 is
        // over 65535, so it needs the 64-bit form.
        String mid = text(300);
        String big = text(70000);
        client.send("hi");
        client.send(mid);
        client.send(big);
        awaitEvents(4);
        assertEquals("open", events.get(0));
        assertEquals("message hi", events.get(1));
        assertEquals("message " + mid, events.get(2));
        assertEquals("message " + big, events.get(3));

        // Server-to-client frames are sent by running the send task directly on the test thread.
        new SendTextTask(impl.webSocketServer, "ok").run();
        new SendTextTask(impl.webSocketServer, mid).run();
        assertEquals("ok", received.poll(5, java.util.concurrent.TimeUnit.SECONDS));
        assertEquals(mid, received.poll(5, java.util.concurrent.TimeUnit.SECONDS));

        // Code 4001 lies in the application range, and the server must pass it and the reason
        // "bye" to onClientClosed.
        client.close(4001, "bye");
        awaitEvents(5);
        assertEquals("closed 4001 bye", events.get(4));
    }

    @Test
    public void aFrameSplitAcrossPacketsStillArrives() throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream out = socket.getOutputStream();
            out.write(("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Key: dGhlIHNhbXBsZSBub25jZQ==\r\nSec-WebSocket-Version: 13\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            StringBuilder response = new StringBuilder();
            // Reads the response one byte at a time until the blank line that ends the HTTP
            // headers.
            while (!response.toString().endsWith("\r\n\r\n")) {
                response.append((char) in.read());
            }
            // The server must answer with the accept value that RFC 6455 derives from this key.
            assertTrue(response.toString(), response.toString().contains("s3pPLMBiTxaQ9kYGzzhZRbK+xOo="));
            awaitEvents(1);

            byte[] frame = maskedFrame(0x81, "split");
            // Cut 1 splits after the first header byte. Cut 4 splits inside the 4-byte mask key at
            // bytes 2 to 5, so the server must buffer partial headers. The pause lets each part
            // arrive separately.
            for (int cut : new int[]{1, 4}) {
                out.write(frame, 0, cut);
                out.flush();
                Thread.sleep(100);
                out.write(frame, cut, frame.length - cut);
                out.flush();
            }
            awaitEvents(3);
            assertEquals("message split", events.get(1));
            assertEquals("message split", events.get(2));
        }
    }

    /**
     * Builds a client frame: the first byte carries FIN and the opcode, and the second byte sets
     * the mask bit with the length. The one-byte length form limits payloads to 125 bytes. Each
     * payload byte is XORed with mask[i % 4], so 's' (0x73) becomes 0x72.
     */
    private static byte[] maskedFrame(int first, String text) {
        byte[] mask = {1, 2, 3, 4};
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[6 + payload.length];
        frame[0] = (byte) first;
        frame[1] = (byte) (0x80 | payload.length);
        System.arraycopy(mask, 0, frame, 2, 4);
        for (int i = 0; i < payload.length; i++) {
            frame[6 + i] = (byte) (payload[i] ^ mask[i % 4]);
        }
        return frame;
    }

    @Test
    public void aBrowserStyleHandshakeIsAcceptedAndAFragmentedMessageArrivesWhole() throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            OutputStream out = socket.getOutputStream();
            // Lower-case header names and a Connection list of keep-alive and Upgrade must still
            // be accepted as a handshake.
            out.write(("GET / HTTP/1.1\r\nHost: 127.0.0.1\r\nupgrade: websocket\r\nconnection: keep-alive, Upgrade\r\n"
                    + "sec-websocket-key: dGhlIHNhbXBsZSBub25jZQ==\r\nsec-websocket-version: 13\r\n\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            awaitEvents(1);
            assertEquals("open", events.get(0));
            // A text frame without FIN, then a continuation frame with FIN.
            out.write(maskedFrame(0x01, "frag"));
            out.write(maskedFrame(0x80, "ment"));
            out.flush();
            awaitEvents(2);
            assertEquals("message fragment", events.get(1));
        }
    }
}
