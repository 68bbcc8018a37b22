// Stand-in for the Sobot customer-service SDK's StringResultCallBack (closed SDK, not served):
// the result callback of its asynchronous calls.
package com.sobot.network.http.callback;

public interface StringResultCallBack<T> {
    void onSuccess(T result);

    void onFailure(Exception e, String des);
}
