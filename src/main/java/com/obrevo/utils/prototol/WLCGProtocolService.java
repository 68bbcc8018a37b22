package com.obrevo.utils.prototol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Service locator of the SDK: one implementation per service type. */
public final class WLCGProtocolService {
    private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<>();

    private WLCGProtocolService() {
    }

    /** Registers (or with null removes) the implementation of a service type. */
    public static <T> void register(Class<T> service, T impl) {
        if (impl == null) {
            sServices.remove(service);
        } else {
            sServices.put(service, impl);
        }
    }

    /** The registered implementation, or null. */
    public static <T> T getService(Class<T> service) {
        return service.cast(sServices.get(service));
    }
}
