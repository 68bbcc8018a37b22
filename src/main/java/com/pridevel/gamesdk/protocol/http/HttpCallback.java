/*
 * Result callback for requests: a response object on success, or an error code and message.
 */
package com.pridevel.gamesdk.protocol.http;

public interface HttpCallback {
    void onSuccess(Object response);
    void onFailure(int errorCode, String errorMessage);
}
