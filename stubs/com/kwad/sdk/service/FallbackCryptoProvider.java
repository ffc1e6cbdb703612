// Stand-in for the kuaishou SDK's fallback crypto service interface (other SDK types).
package com.kwad.sdk.service;

import android.content.Context;

import com.kwad.sdk.core.crypto.Encryptor;

public interface FallbackCryptoProvider {
    Encryptor getEncryptor();

    void updateClientId(Context context, String clientId);
}
