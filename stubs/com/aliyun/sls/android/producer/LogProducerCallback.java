// Stand-in for the Aliyun SLS Android producer's LogProducerCallback (not served): told of each
// send with its LogProducerResult (as int), request id, error text and sizes.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
