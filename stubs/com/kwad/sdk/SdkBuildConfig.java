// Stand-in for the kuaishou SDK's build constants: the SDK type (1 picks the CryptoProvider).
package com.kwad.sdk;

public class SdkBuildConfig {
    public static int sdkType = 1;
}
