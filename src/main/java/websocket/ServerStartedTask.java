/*
 * Reports that the socket server is listening. When run, it hands the local address list and the
 * bound port to the impl's wechatListener, or drops them if no listener is set.
 */
package websocket;

import java.util.List;

// 服务端启动后在主线程回调地址列表和端口
    public final class ServerStartedTask implements Runnable {
        public final ServerRef serverRef;
        public final List addresses;
        public final int port;

        public ServerStartedTask(ServerRef serverRef, List addresses, int port) {
            this.serverRef = serverRef;
            this.addresses = addresses;
            this.port = port;
        }

        @Override
        public void run() {
            if (serverRef.server.wechatListener != null) {
                serverRef.server.wechatListener.onAddressesReady(addresses, port);
            }
        }
    }
