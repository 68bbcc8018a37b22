/*
 * Notices for one socket connection: connected, closed, failed, and each text message received.
 */
package com.obrevo.solid.callback;

public interface IObrevoSocketCallback {
    void onObrevoSocketConnect();

    void onObrevoSocketClose();

    void onObrevoSocketFailure();

    void onObrevoSocketReceiver(String msg);
}
