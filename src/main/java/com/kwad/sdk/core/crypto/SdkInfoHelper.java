/*
 * Reads and stores a client id and client key for the app through DeviceUtils, and passes client
 * id updates to whichever crypto provider matches sdkType. The getters and updateClientId need the
 * SDK's context: without it the getters return an empty string and the update does nothing.
 * saveClientId instead uses the context it is given.
 */
package com.kwad.sdk.core.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.SdkBuildConfig;
import com.kwad.sdk.service.CryptoProvider;
import com.kwad.sdk.service.FallbackCryptoProvider;
import com.kwad.sdk.service.ServiceLocator;
import com.kwad.sdk.utils.DeviceUtils;

public final class SdkInfoHelper {
  public static String getClientId() {
    Context context = KsAdSDKImpl.get().getContext();
    if (context == null) {
      return "";
    }
    return DeviceUtils.getClientId(context);
  }

  /**
   * Skips a null context or a null or empty id, so this method does not overwrite a stored id with
   * an empty one.
   */
  public static void saveClientId(Context context, String clientId) {
    if (context == null || TextUtils.isEmpty(clientId)) {
      return;
    }
    DeviceUtils.saveClientId(context, clientId);
  }

  /**
   * Uses the same sdkType rule as EncryptManager: 1 goes to CryptoProvider and any other value
   * goes to FallbackCryptoProvider. An unregistered provider means the update is silently dropped,
   * and the id itself is not checked for emptiness here.
   */
  public static void updateClientId(String clientId) {
    CryptoProvider cryptoProvider = null;
    FallbackCryptoProvider fallbackProvider = null;
    Context context = KsAdSDKImpl.get().getContext();
    if (context == null) {
      return;
    } else if (SdkBuildConfig.sdkType == 1) {
      cryptoProvider = ServiceLocator.get(CryptoProvider.class);
      if (cryptoProvider != null) {
        cryptoProvider.updateClientId(context, clientId);
      }
    } else {
      fallbackProvider = ServiceLocator.get(FallbackCryptoProvider.class);
      if (fallbackProvider != null) {
        fallbackProvider.updateClientId(context, clientId);
      }
    }
  }

  public static String getClientKey() {
    Context context = KsAdSDKImpl.get().getContext();
    if (context == null) {
      return "";
    }
    return DeviceUtils.getClientKey(context);
  }
}
