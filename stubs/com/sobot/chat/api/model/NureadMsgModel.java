// Stand-in for the Sobot customer-service SDK's NureadMsgModel (closed SDK, not served): the
// message counts of one visitor, as ZCSobotApi.getOfflineMsgSize computes them.
package com.sobot.chat.api.model;

public class NureadMsgModel {
    private final int unReadSize;
    private final int offlineSize;
    private final int unAckSize;

    public NureadMsgModel(int unReadSize, int offlineSize, int unAckSize) {
        this.unReadSize = unReadSize;
        this.offlineSize = offlineSize;
        this.unAckSize = unAckSize;
    }

    public int getUnReadSize() {
        return unReadSize;
    }

    public int getOfflineSize() {
        return offlineSize;
    }

    public int getUnAckSize() {
        return unAckSize;
    }
}
