package com.pridevel.risk.bridge;

import android.app.Activity;

import com.pridevel.risk.helper.MJRiskCallback;

/**
 * 交互
 */
public interface IRiskControl {

    /**
     * @param context      打开风控的 Activity
     * @param riskCallback 调用者的回调
     */
    void startRisk(Activity context, MJRiskCallback.RiskCallback riskCallback);

    /**
     * Paired with startRisk; each implementation decides what it frees.
     */
    void release();
}
