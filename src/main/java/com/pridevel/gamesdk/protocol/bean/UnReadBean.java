/*
 * Holds a partner id and whether it has unread messages. Unlike the read-only beans, it has
 * setters, so code can build or change it.
 */
package com.pridevel.gamesdk.protocol.bean;

public class UnReadBean {

    private String partnerId;
    private boolean unread;

    public String getPartnerId() {
        return partnerId;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
