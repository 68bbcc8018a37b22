/*
 * Measures soft-keyboard height by showing an invisible popup, zero wide and full height, that
 * resizes with the IME, and reading its visible display frame on each global layout. start shows
 * the popup, deferring by a post until the anchor has a window token. Each layout pass computes
 * real screen height minus the frame's bottom and passes only changed values to the single
 * registered listener. close removes the layout listener, dismisses the popup and drops its
 * references; after that start does nothing because parentView is null.
 */
package com.pridevel.promilia.cloud.ime;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 软键盘高度采集工具（基于 ViewTreeObserver）。
 * <p>
 * 通过一个宽度为 0、高度铺满的 PopupWindow 读取可见显示区域（WindowVisibleDisplayFrame），
 * 用屏幕真实高度减去可见区域底部得到键盘高度，并回调给监听者。
 */
public class KeyboardHeightUtils extends PopupWindow {

    private Activity activity;
    private KeyboardHeightListener listener;
    /**
     * Starts at 0, so an initial measurement of 0 is not reported.
     */
    private int lastKeyboardHeight;
    private View popupView;
    private View parentView;

    /**
     * Held in a field so close removes the same listener instance that was added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = this::handleOnGlobalLayout;

    public KeyboardHeightUtils(Activity activity) {
        super(activity);
        this.activity = activity;
        // 使用一个空 View 作为 PopupWindow 的 content，避免额外 UI 参与。
        // 注意：popupView 用于读取 window 的 visible display frame。
        this.popupView = new LinearLayout(activity);
        // MATCH_PARENT height lets the popup's window span the screen, so its visible frame
        // follows the keyboard top.
        this.popupView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setContentView(popupView);
        // 关键设置：
        // 1) SOFT_INPUT_ADJUST_RESIZE | SOFT_INPUT_STATE_ALWAYS_VISIBLE：
        //    让 PopupWindow 在键盘出现/收起时随之调整尺寸。
        // 2) INPUT_METHOD_NEEDED：
        //    让 PopupWindow 显式声明需要 IME。
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // anchorView：用于 PopupWindow show 时的附着点。
        // 注意：这里使用 Activity 的 contentView(android.R.id.content)。
        this.parentView = activity.findViewById(android.R.id.content);
        // Zero width keeps the popup from covering any visible area.
        this.setWidth(0);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void start() {
        if (!isShowing() && parentView != null) {
            // anchor window token 可能在首帧之前不可用；此时 post 到主线程再 show。
            Runnable showRunnable = () -> {
                // Rechecked inside the runnable because close may run between the post and its
                // execution.
                if (activity != null && !isShowing()) {
                    // ColorDrawable(0) is fully transparent.
                    this.setBackgroundDrawable(new ColorDrawable(0));
                    showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            };
            // A null token means the content view is not attached yet, and showing against it
            // would fail, so the show is posted until after attachment.
            if (parentView.getWindowToken() == null) {
                parentView.post(showRunnable);
            } else {
                showRunnable.run();
            }
        }
    }

    public void close() {
        if (popupView != null && popupView.getViewTreeObserver().isAlive()) {
            // close() 会移除 listener，确保 onGlobalLayout() 不再被触发，避免泄漏 Activity。
            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        dismiss();
        // 释放引用，避免持有 Activity 导致内存泄漏（GameInputTextProtocol 也会在 exitGame() 调用 close）。
        listener = null;
        activity = null;
        popupView = null;
        parentView = null;
        lastKeyboardHeight = 0;
    }

    public void registerKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    private void handleOnGlobalLayout() {
        // Guards against layout passes that arrive after close.
        if (activity == null || popupView == null) return;

        // 屏幕真实尺寸（包含状态栏/导航栏）。
        Point realSize = getDeviceResolution(activity);
        Rect rect = new Rect();
        // popupView 的可见显示矩形：在键盘显示时 rect.bottom 会减小。
        popupView.getWindowVisibleDisplayFrame(rect);
        // 键盘高度 = 屏幕总高度 - 可见区域底部；这里对负值做 0 兜底。
        int keyboardHeight = Math.max(0, realSize.y - rect.bottom);
        if (lastKeyboardHeight != keyboardHeight && listener != null) {
            listener.onKeyboardHeightChanged(keyboardHeight);
        }
        // Updated even with no listener, so a listener registered later hears nothing until the
        // height changes again.
        lastKeyboardHeight = keyboardHeight;
    }

    private Point getDeviceResolution(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
