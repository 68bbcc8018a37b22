package com.welinkpaas.bridge.listener;

/** Stand-in for the closed cloud-game engine's ResultCallBackListener: an asynchronous result. */
public interface ResultCallBackListener {
    void success(String result);

    void error(int code, String msg);
}
