/*
 * Static network and diagnostics helpers. One turns a Throwable's trace, including its cause
 * chain, into text. The other collects the non-loopback addresses of interfaces that are up.
 */
package com.obrevo.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WLCGCommonUtils {

    private WLCGCommonUtils() {
    }

    /** The full stack trace as text; "" for null. */
    public static String getStackFromException(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // printStackTrace writes the trace and its causes straight into the in-memory
        // StringWriter.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The addresses of every network interface that is up, loopback excluded. */
    public static InetAddress[] getInetAddresses() {
        List<InetAddress> result = new ArrayList<>();
        try {
            // getNetworkInterfaces may return null when no interfaces exist; Collections.list then
            // throws, and the catch below yields an empty array.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Down and loopback interfaces are skipped whole; the inner check also drops
                // loopback addresses found on other interfaces.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                // IPv4 and IPv6 addresses, link-local ones included, are all kept, in interface
                // order.
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        result.add(address);
                    }
                }
            }
        } catch (Exception e) {
            // An error part-way still returns the addresses collected before it.
            e.printStackTrace();
        }
        return result.toArray(new InetAddress[0]);
    }
}
