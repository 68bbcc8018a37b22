/*
 * Value type for one client endpoint. Equality and hashing use address and port together, so it
 * can serve as a set member or map key.
 */
package com.obrevo.solid.entity;

import java.net.InetAddress;
import java.util.Objects;

/** One client of the local WebSocket server, identified by its address and port. */
public class WebSocketClienEntity {
    /**
     * Changing address or port after the object is in a hash-based set or map changes its hash,
     * and the entry can no longer be found.
     */
    public InetAddress address;
    public int port;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebSocketClienEntity)) return false;
        WebSocketClienEntity that = (WebSocketClienEntity) o;
        return port == that.port && Objects.equals(address, that.address);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, port);
    }

    @Override
    public String toString() {
        return "WebSocketClient[" + (address == null ? null : address.getHostAddress()) + ":" + port + "]";
    }
}
