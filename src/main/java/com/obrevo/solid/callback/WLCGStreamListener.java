package com.obrevo.solid.callback;

/** Stream events of the cloud-game engine. */
public interface WLCGStreamListener {
    /** type 1 = first audio frame, 2 = first video frame. */
    void onFirstFrame(int type);

    void onDecodeFail(int type, int errorCode, String msg);

    void onNetworkQuality(String quality);

    /** type 1 connecting, 2 connect started, 4 connected, 8 disconnected. */
    void onConnectState(int type, String extraData);

    void onStreamStatisticsData(String extraData);

    void onStartGameFail(int code, String msg);

    void onRemoteExit(int code, String msg);

    /** "2" is portrait, anything else landscape. */
    void onRemoteOrientationChange(String remoteOrientation);

    void onResolution(int type, int videoWidth, int videoHeight);

    void onReceiveRemoteClipBoardData(String data);

    /** type 4 = restart failed, restartData {"code":..}. */
    void onGameRestart(int type, String restartData);

    void onStreamExtraData(int typeCode, String extraData);
}
