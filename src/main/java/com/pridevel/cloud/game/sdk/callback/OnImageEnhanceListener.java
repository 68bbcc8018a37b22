package com.pridevel.cloud.game.sdk.callback;

/**
 * Reports which enhancement modes are supported and when enhancement is closed.
 */
public interface OnImageEnhanceListener {

    /**
     * 支持画面增强回调
     */
    void onSupportEnhance();

    /**
     * 支持色彩增强回调
     *
     * @param version 色彩增强版本
     */
    void onSupportColorEnhance(String version);

    /**
     * 画面增强已关闭回调
     */
    void onEnhanceClosed();
}
