/*
 * Immutable holder for an open ID and a token, both set once in the constructor and read through
 * getters.
 */
package com.pridevel.unionsdk.helper;

public class MJUnionUser {
    private String openId;
    private String token;

    public MJUnionUser(String openId, String token){
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
