/*
 * Callback for network diagnosis: JSON text on success, a code and message on failure.
 */
package com.pridevel.datasdk.data;

public class DataCallback {
    public interface diagnosisNetworkCallback {
        void onSuccess(String json);

        void onFailed(int code, String msg);
    }
}
