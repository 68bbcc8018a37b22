package com.pridevel.promilia.cloud.ime;

/**
 * Receives the measured keyboard height in px, never negative.
 */
public interface KeyboardHeightListener {
    /**
     * 键盘高度变化回调
     * <p>
     * 注意：该回调是否触发/触发频率会受键盘动画、窗口布局变化影响。
     *
     * @param height 键盘高度（px）
     */
    void onKeyboardHeightChanged(int height);
}
