/*
 * Wraps one OkHttp client and sends GET requests to it asynchronously. The connect, read and write
 * timeouts of that client all take the value given to the constructor. Each outcome is reported
 * through HttpRequestCallback: a bad url, a network error, or a response split by its status.
 */
package com.obrevo.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Asynchronous GET requests with fixed timeouts. */
public final class WLCGHttpRequest {
    private final OkHttpClient client;

    public WLCGHttpRequest(long timeoutMillis) {
        client = new OkHttpClient.Builder()
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .build();
    }

    public void get(String url, HttpRequestCallback callback) {
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a malformed or non-http(s)
            // url; that failure is reported with code -1 on the calling thread, not the HTTP
            // thread.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            callback.onFailure(-1, "bad url " + url + ": " + e.getMessage());
            return;
        }
        // enqueue returns at once; OkHttp invokes the callback below on its own dispatcher thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, which String.valueOf turns into the text "null".
                callback.onFailure(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, which releases its
                // connection.
                try (Response r = response) {
                    // The body is read in full before the status is checked, so error responses
                    // are drained too.
                    String body = r.body() == null ? "" : r.body().string();
                    if (r.isSuccessful()) {
                        callback.onSuccess(body);
                    } else {
                        // For a non-2xx status the body read above is dropped; only the code and
                        // the reason phrase are passed on.
                        callback.onFailure(r.code(), r.message());
                    }
                }
            }
        });
    }
}
