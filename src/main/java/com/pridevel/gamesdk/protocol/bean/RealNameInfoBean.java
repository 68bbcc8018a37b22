/*
 * Holds a name and an identity card number for a real-name record; it has getters only.
 */
package com.pridevel.gamesdk.protocol.bean;

public class RealNameInfoBean {

    /** 姓名 */
    private String name;
    /** 身份证 */
    private String identityCard;

    public String getIdentityCard() {
        return identityCard;
    }

    public String getName() {
        return name;
    }
}
