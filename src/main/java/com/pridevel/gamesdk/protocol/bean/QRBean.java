/*
 * Holds a scan token for QR login and a flag for whether the device is new.
 */
package com.pridevel.gamesdk.protocol.bean;

public class QRBean {

    private String scanToken;
    private boolean isNewDevice;

    public String getScanToken() {
        return scanToken;
    }

    public boolean isNewDevice() {
        return isNewDevice;
    }
}
