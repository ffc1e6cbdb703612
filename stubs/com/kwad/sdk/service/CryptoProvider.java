// Stand-in for the kuaishou SDK's crypto service interface.
package com.kwad.sdk.service;

import android.content.Context;

import com.kwad.sdk.core.crypto.Encryptor;

public interface CryptoProvider {
    Encryptor getEncryptor();

    void updateClientId(Context context, String clientId);
}
