package com.obrevo.http;

/** Result of a WLCGHttpRequest, on the HTTP thread. */
public interface HttpRequestCallback {
    /** HTTP 2xx with its body. */
    void onSuccess(String body);

    /** Any other status (code), or -1 for a network failure. */
    void onFailure(int code, String msg);
}
