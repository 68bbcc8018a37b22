/*
 * Contract for starting a verification flow from an Activity, reporting through VerifyCallback,
 * and releasing it.
 */
package com.pridevel.risk.bridge;

import android.app.Activity;

import com.pridevel.risk.helper.MJRiskCallback;

/**
 * 交互
 */
public interface IVerifyControl {

    void startVerification(Activity context, MJRiskCallback.VerifyCallback verifyCallback);

    void release();
}
