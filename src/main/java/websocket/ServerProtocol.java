package websocket;

/** A local server the WeChat game pad can start. */
public interface ServerProtocol {
    void startServer();
}
