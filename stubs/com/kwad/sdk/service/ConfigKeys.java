// Stand-in for the kuaishou SDK's config service interface.
package com.kwad.sdk.service;

public interface ConfigKeys {
    /** The config item of that key, or null when it is not set. */
    <T> ConfigValue<T> getItem(String key);

    interface ConfigValue<T> {
        T getValue();
    }
}
