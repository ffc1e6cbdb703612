/*
 * Encryptor that turns a string into gzip, then AES with key slot 0, then ByteCodec text, and
 * undoes these steps in reverse order to decrypt. It also signs requests through SignatureUtil and
 * adds package and encoding headers. Both encrypt and decrypt return their input unchanged when a
 * step throws.
 */
package com.kwad.sdk.core.crypto;

import android.content.Context;

import com.kwad.sdk.KsAdSDKImpl;
import com.kwad.sdk.core.log.ErrorReporter;
import com.kwad.sdk.utils.SdkConfig;
import com.kwai.sodler.lib.utils.PluginUtils;

import java.util.Map;

import org.json.JSONObject;

public final class SecureEncryptor implements Encryptor {

  @Override
  public String encrypt(String str) {
    try {
      String key = SdkConfig.getKey(0);
      // Compression has to come before AES, since ciphertext does not compress; decrypt therefore
      // decrypts first and decompresses second.
      byte[] temp = CipherUtils.compress(str.getBytes());
      // A failure inside aesEncrypt returns an empty array rather than throwing, so it does not
      // reach the catch below; the encoding of that empty array is what gets returned.
      temp = CipherUtils.aesEncrypt(key.getBytes("UTF-8"), temp);
      byte[] enc = ByteCodec.getEncoder().encode(temp);
      str = new String(enc, "UTF-8");
    } catch (Exception e) {
      ErrorReporter.logError(e);
    }
    return str;
  }

  @Override
  public void addSignature(String baseUrl, Map<String, String> params, JSONObject jsonObject) {
    SignatureUtil.putSignature(baseUrl, params, jsonObject);
  }

  @Override
  public void addHeaders(Map<String, String> headers) {
    headers.put("Ks-PkgId", getPackageId());
    headers.put("Ks-Encoding", "2");
  }

  @Override
  public String decrypt(String content) {
    try {
      String key = SdkConfig.getKey(0);
      byte[] temp = ByteCodec.getDecoder().decode(content.getBytes());
      // A failed aesDecrypt gives an empty array, which makes decompress throw. The warning is
      // then logged and the content is returned as given.
      temp = CipherUtils.aesDecrypt(key, temp);
      byte[] decryptedBytes = CipherUtils.decompress(temp);
      content = new String(decryptedBytes, "UTF-8");
    } catch (Exception e) {
      ErrorReporter.logWarning(e);
    }
    return content;
  }

  /**
   * Appends the version code to the package name, so package "com.example.app" with code 42 gives
   * "com.example.app42". Returns an empty string when there is no context.
   */
  private static String getPackageId() {
    Context context = KsAdSDKImpl.get().getContext();
    if (context == null) {
      return "";
    }
    String packageId = context.getPackageName();
    long versionCode = PluginUtils.getVersionCode(context);
    packageId += versionCode;
    return packageId;
  }
}
