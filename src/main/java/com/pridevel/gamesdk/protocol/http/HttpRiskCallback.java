/*
 * Same result contract as the plain callback, plus onRisk carrying risk data and a message.
 */
package com.pridevel.gamesdk.protocol.http;

public interface HttpRiskCallback {
    void onSuccess(Object response);
    void onRisk(Object riskData, String errorMessage);
    void onFailure(int errorCode, String errorMessage);
}
