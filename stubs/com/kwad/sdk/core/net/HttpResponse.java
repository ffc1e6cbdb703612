// Stand-in for the kuaishou SDK's HTTP result: status code and body.
package com.kwad.sdk.core.net;

public class HttpResponse {
    public int code;
    public String body;
}
