// Stand-in for the kuaishou SDK's service registry, as it stands after the SDK's start: it holds
// the config service (no item set); no crypto provider is registered.
package com.kwad.sdk.service;

import java.util.HashMap;
import java.util.Map;

public class ServiceLocator {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(ConfigKeys.class, new ConfigKeys() {
            @Override
            public <T> ConfigValue<T> getItem(String key) {
                return null;
            }
        });
    }

    /** The service of that type, or null when none is registered. */
    public static <T> T get(Class<T> type) {
        return type.cast(SERVICES.get(type));
    }
}
