// Stand-in for the sign-in services' callback: the type of service, the user's id there and the code to sign in with.
package net.caltano.openid;

public interface OpenIdCallback {
    void onAuthResult(String type, String platform, String code);
}
