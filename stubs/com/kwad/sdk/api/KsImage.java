// Stand-in for the kuaishou ad SDK (com.kwad.sdk.api): only what com.dorvalio.sdk.kuaishou calls.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();
}
