/*
 * Positions an in-game input layer above the soft keyboard and tracks when the keyboard is
 * actually up, so callers learn when it closes. On API 30+ an insets listener and an insets
 * animation callback on the content view feed onKeyboardVisibilityChanged. That method ignores
 * reports while any IME animation is in the set, and runs the one-shot hidden callback only after
 * the keyboard was seen visible following a show request. Separately, KeyboardHeightUtils reports
 * heights that drive updateInputPosition. Callers pair showIme with hideIme, call
 * onKeyboardShowRequested when they raise the keyboard, and call exitGame last to detach listeners
 * and drop the views.
 */
package com.pridevel.promilia.cloud.ime;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 跟踪 IME 显隐与高度，并据此调整输入层的位置。
 *
 * 说明：
 * <p>
 * 1) API 30+ 在 window content view（id=android:id/content）上设置 {@link ViewCompat#setOnApplyWindowInsetsListener}
 *    与 InsetsAnimation 回调，用于感知 IME 显隐。
 * <p>
 * 2) 键盘高度由 {@link KeyboardHeightUtils} 采集，用于更新输入层的 topMargin。
 */
public class GameInputTextProtocol {
    private View gameInputLayout;
    private KeyboardHeightUtils keyboardHeightUtils;
    /**
     * Last height reported by KeyboardHeightUtils, kept so showIme can place the layer at once
     * without waiting for a new report.
     */
    private int keyboardHeight;
    /**
     * Margin captured at construction and restored whenever the layer is hidden; 0 when the layout
     * params carry no margins.
     */
    private final int initialTopMargin;
    /**
     * Real display height including system bars, the same measure KeyboardHeightUtils subtracts
     * from, so offsets and this height agree.
     */
    private final int screenHeight;
    private final View insetsView;
    // 进行中的 IME 动画。
    private final Set<WindowInsetsAnimationCompat> keyboardAnimations = new HashSet<>();
    /**
     * One-shot: cleared before it runs and by hideIme, so it fires at most once per showIme.
     */
    private Runnable onKeyboardHidden;
    private Runnable onKeyboardStateChanged;
    private boolean keyboardShowRequested;
    /**
     * Set once a visible keyboard has been observed after a show request; the hidden callback
     * needs this so a keyboard that was never open cannot report closing.
     */
    private boolean keyboardWasVisible;
    private boolean keyboardVisible;
    // 隐藏输入层时键盘仍可见或仍在动画中，需等待键盘真正收起后才允许再次弹出。
    private boolean waitingForKeyboardHidden;

    public GameInputTextProtocol(Activity activity, View gameInputLayout) {
        this.gameInputLayout = gameInputLayout;
        this.screenHeight = getDeviceResolution(activity).y;
        ViewGroup.LayoutParams params = gameInputLayout.getLayoutParams();
        this.initialTopMargin = params instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) params).topMargin
                : 0;
        this.insetsView = activity.findViewById(android.R.id.content);

        // 仅 API 30+ 用 WindowInsetsAnimationCompat 来跟踪动画。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 注册 InsetsAnimationCallback：记录动画开始/结束，动画结束后更新 keyboardVisible。
            ViewCompat.setWindowInsetsAnimationCallback(insetsView, new WindowInsetsAnimationCompat.Callback(
                    WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {

                // prepare 时把 IME 动画添加到 keyboardAnimations 集合中
                @Override
                public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
                    // Only animations whose mask includes the IME bit are tracked; a combined
                    // animation that also moves other bars counts as well.
                    if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
                        keyboardAnimations.add(animation);
                    }
                }

                @NonNull
                @Override
                public WindowInsetsCompat onProgress(@NonNull WindowInsetsCompat insets,
                                                     @NonNull List<WindowInsetsAnimationCompat> runningAnimations) {
                    // Insets are returned unchanged, so nothing is consumed and child views still
                    // receive them.
                    return insets;
                }

                @Override
                public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                    // animation 结束后同步一次真实 IME 可见状态。
                    if (keyboardAnimations.remove(animation)) {
                        // remove returns false for untracked animations, so only the end of an IME
                        // animation triggers a refresh, and by then the set may be empty so the
                        // state is applied.
                        refreshKeyboardVisibility();
                    }
                }
            });

            ViewCompat.setOnApplyWindowInsetsListener(insetsView, (v, insets) -> {
                // inset 只用于判断 IME 可见状态，不在这里做位移。
                boolean visible = insets.isVisible(WindowInsetsCompat.Type.ime());
                onKeyboardVisibilityChanged(visible);
                return insets;
            });
        }

        // Height tracking runs on every API level; below 30 keyboardVisible is never set, so
        // isKeyboardVisible stays false there.
        this.keyboardHeightUtils = new KeyboardHeightUtils(activity);
        this.keyboardHeightUtils.registerKeyboardHeightListener(keyboardHeight -> {
            this.keyboardHeight = keyboardHeight;
            updateInputPosition(keyboardHeight);
        });
        this.keyboardHeightUtils.start();
    }

    public void showIme(@Nullable Runnable onKeyboardHidden,
                        @Nullable Runnable onKeyboardStateChanged) {
        if (gameInputLayout == null) {
            return;
        }
        this.onKeyboardHidden = onKeyboardHidden;
        this.onKeyboardStateChanged = onKeyboardStateChanged;
        // True only when the keyboard is already open and settled, so its later closing counts;
        // otherwise the flag waits for onKeyboardShowRequested.
        this.keyboardShowRequested = canShowKeyboard() && isKeyboardVisible();
        this.keyboardWasVisible = this.keyboardShowRequested;
        gameInputLayout.setVisibility(View.VISIBLE);
        // The layer is VISIBLE now, so the stored height is used; a height of a quarter screen or
        // less leaves the margin untouched.
        updateInputPosition(this.keyboardHeight);
        // Pulls the current root insets, which may also run the state callback just registered.
        refreshKeyboardVisibility();
    }

    public void hideIme() {
        this.onKeyboardHidden = null;
        this.onKeyboardStateChanged = null;
        // If the keyboard is still up or animating, canShowKeyboard stays false until a settled
        // hidden report clears this flag.
        this.waitingForKeyboardHidden = this.keyboardVisible || !this.keyboardAnimations.isEmpty();
        this.keyboardShowRequested = false;
        this.keyboardWasVisible = false;
        if (gameInputLayout != null) {
            gameInputLayout.setVisibility(View.GONE);
            // With the layer GONE, updateInputPosition ignores the offset and restores the initial
            // margin.
            updateInputPosition(0);
        }
    }

    public boolean canShowKeyboard() {
        return !waitingForKeyboardHidden && keyboardAnimations.isEmpty();
    }

    public boolean isKeyboardVisible() {
        // Reports visible only when settled; during an IME animation it returns false even if the
        // last inset said visible.
        return keyboardVisible && keyboardAnimations.isEmpty();
    }

    public void onKeyboardShowRequested() {
        keyboardShowRequested = true;
        // 记录进入面板瞬间的键盘状态，后续只等待本次实际收起。
        keyboardWasVisible = isKeyboardVisible();
    }

    private void refreshKeyboardVisibility() {
        // Below API 30 there is no inset source, so the stored visibility is left as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(insetsView);
        if (insets != null) {
            onKeyboardVisibilityChanged(insets.isVisible(WindowInsetsCompat.Type.ime()));
        }
    }

    private void onKeyboardVisibilityChanged(boolean visible) {
        // Stored before the animation check so isKeyboardVisible sees the latest value, but all
        // decisions are skipped while animations run; the refresh in onEnd replays them.
        keyboardVisible = visible;
        if (!keyboardAnimations.isEmpty()) {
            return;
        }
        if (!visible) {
            // Only a settled hidden report ends the wait set by hideIme.
            waitingForKeyboardHidden = false;
        }
        if (gameInputLayout != null
                && gameInputLayout.getVisibility() == View.VISIBLE
                && keyboardShowRequested
                && !waitingForKeyboardHidden) {
            if (visible) {
                keyboardWasVisible = true;
            } else if (keyboardWasVisible) {
                keyboardWasVisible = false;
                Runnable callback = onKeyboardHidden;
                onKeyboardHidden = null;
                if (callback != null) {
                    callback.run();
                }
            }
        }
        // Runs on every settled report, including repeats of the same value.
        Runnable stateCallback = onKeyboardStateChanged;
        if (stateCallback != null) {
            stateCallback.run();
        }
    }

    private void updateInputPosition(int offset) {
        if (gameInputLayout == null) {
            return;
        }
        // 输入层可见时，只在键盘高度超过屏幕高度的 1/4 时才调整位置。
        if (gameInputLayout.getVisibility() == View.VISIBLE && offset <= screenHeight >> 2) {
            return;
        }
        ViewGroup.LayoutParams lp0 = gameInputLayout.getLayoutParams();
        if (lp0 instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lp0;
            // Example: screen 2400, layer 200 tall, offset 900 gives 2400 − 200 − 900 = 1300,
            // placing the layer's bottom on the keyboard's top.
            int topMargin = gameInputLayout.getVisibility() == View.VISIBLE
                    ? screenHeight - gameInputLayout.getHeight() - offset
                    : initialTopMargin;
            // Layout is requested only on a real change, avoiding a layout pass on every height
            // report.
            if (lp.topMargin != topMargin) {
                lp.topMargin = topMargin;
                gameInputLayout.requestLayout();
            }
        }
    }

    public void exitGame() {
        // Runs while gameInputLayout is still set, so the initial margin is restored before the
        // reference is dropped.
        hideIme();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 先断开 insets listener，确保退出后不会再收到回调。
            ViewCompat.setOnApplyWindowInsetsListener(this.insetsView, null);
            // 再断开 InsetsAnimation callback，避免退出后仍有 onEnd 回调。
            ViewCompat.setWindowInsetsAnimationCallback(this.insetsView, null);
        }
        // Cleared because with the callback detached no onEnd will remove a running animation.
        keyboardAnimations.clear();
        if (keyboardHeightUtils != null) {
            keyboardHeightUtils.close();
            keyboardHeightUtils = null;
        }
        if (gameInputLayout != null) {
            gameInputLayout.setVisibility(View.GONE);
            // With the view dropped, showIme and updateInputPosition return early, so the object
            // is inert afterwards.
            gameInputLayout = null;
        }
    }

    private Point getDeviceResolution(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
