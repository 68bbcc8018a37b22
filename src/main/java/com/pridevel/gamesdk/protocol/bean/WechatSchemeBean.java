/*
 * Read-only data holder exposing a token expiry time and an entry value, both kept as strings.
 */
package com.pridevel.gamesdk.protocol.bean;

public class WechatSchemeBean {

    private String tokenExpireTime;
    private String entryValue;

    public String getEntryValue() {
        return entryValue;
    }

    public String getTokenExpireTime() {
        return tokenExpireTime;
    }
}
