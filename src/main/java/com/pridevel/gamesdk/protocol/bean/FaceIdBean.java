/*
 * Holds the certifyId string for a face check; it has getters only.
 */
package com.pridevel.gamesdk.protocol.bean;

public class FaceIdBean {

    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}
