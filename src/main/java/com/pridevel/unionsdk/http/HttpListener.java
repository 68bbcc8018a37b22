/*
 * Defines the callback that HttpUtils invokes with a request's outcome.
 */
package com.pridevel.unionsdk.http;

public class HttpListener {
    public interface HttpCallback {
        void onSuccess(Object result);

        void onFailure(int code, String errorMsg);
    }
}
