// Stand-in for the Aliyun SLS Android producer's LogProducerResult (not served): the outcome of
// one send, as passed (as its int) to LogProducerCallback.onCall.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_NETWORK_ERROR,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_SEND_SERVER_ERROR,
    LOG_PRODUCER_PARAMETERS_INVALID;

    public static LogProducerResult fromInt(int value) {
        LogProducerResult[] all = values();
        return value >= 0 && value < all.length ? all[value] : LOG_PRODUCER_SEND_SERVER_ERROR;
    }
}
