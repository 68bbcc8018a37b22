/*
 * Runs a floating ball overlay and swaps it with a toolbar drawn in the host activity. Tapping the
 * ball shows the toolbar and hides the ball. An expanded ball slides half off its edge after a
 * delay, and a dragged ball snaps to the nearest screen edge. Game dialogs take tokens from
 * suspendForDialog, which hide every overlay until the last token is returned. init() must run
 * before the other calls, and destroy() ends use; overlayState, the cached position fields and the
 * token set hold the state that every path reads.
 */
package com.pridevel.promilia.cloud.controller;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.R;
import com.pridevel.promilia.cloud.analytics.CloudAnalyticsReporter;
import com.pridevel.promilia.cloud.callback.GameDialogHost;
import com.pridevel.promilia.cloud.utils.ClickGuard;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理浮窗球与工具栏之间的切换。
 */
public class FloatBallController {
    /**
     * Observer for toolbar visibility: onToolbarShow fires before the panel views are made
     * visible, and onToolbarHide fires on every explicit hide, and on a dialog suspension only
     * when the toolbar was showing.
     */
    public interface ToolbarCallback {
        void onToolbarShow();
        void onToolbarHide();
    }

    private static final String FLOAT_TAG = "cloud_float_ball";
    /**
     * Passed as the right and bottom drag border so the library never limits the drag;
     * settleToNearestEdge brings the ball back on screen when the drag ends.
     */
    private static final int DRAG_BORDER = 100000;
    /**
     * How long an expanded ball stays fully visible before collapseRunnable slides it half off
     * screen.
     */
    private static final long FLOAT_COLLAPSE_DELAY = 3000L;
    private static final long FLOAT_ANIM_DURATION = 250L;
    /**
     * Edge codes stored in floatEdge; collapseDelta, alignFloatIconToEdge and
     * adjustFloatPositionForWindow each switch on them and treat unknown values as EDGE_LEFT.
     */
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_BOTTOM = 3;

    private final FragmentActivity activity;
    private final Context uiContext;
    /**
     * Seeded from display metrics in init and replaced by the decor view size on each resize;
     * windowWidth and windowHeight fall back to these while the decor view is unmeasured.
     */
    private int screenWidthPx;
    private int screenHeightPx;
    /**
     * Distance the ball moves on collapse; 24dp is 72px on a density-3 screen.
     */
    private int ballHalfPx;
    /**
     * Used only to place the window so its bottom touches the bottom of the screen when first
     * shown.
     */
    private int floatWindowSizePx;
    private final ToolbarCallback toolbarCallback;

    private int floatEdge = EDGE_LEFT;
    /**
     * Last position given to the float window, or the target of the running animation, since
     * animateFloatTo stores the target before animating.
     */
    private int floatX;
    private int floatY;
    /**
     * True while the ball is fully on screen; false once it has been shifted half off its edge, so
     * the shift is never applied twice.
     */
    private boolean floatExpanded = false;
    private final Handler floatHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent move animation so any new positioning can cancel it first.
     */
    private ValueAnimator floatAnimator;

    /**
     * 浮窗按钮、游戏工具栏和阻断型游戏对话框不会同时拥有画面。
     * HIDDEN 表示浮窗球和工具栏都不显示。
     */
    private enum OverlayState { TOOLBAR, FLOAT_BALL, HIDDEN }

    public FloatBallController(
            FragmentActivity activity,
            Context uiContext,
            ToolbarCallback toolbarCallback) {
        this.activity = activity;
        this.uiContext = uiContext;
        this.toolbarCallback = toolbarCallback;
    }

    /**
     * Current owner of the screen among toolbar, ball and nothing; it is read to decide analytics,
     * the toolbar-hide callback and the state to restore after dialogs.
     */
    private OverlayState overlayState = OverlayState.FLOAT_BALL;

    /**
     * 第一个对话框出现前的覆盖层状态；对话框全部关闭后据此恢复。
     */
    private OverlayState stateBeforeDialogs = OverlayState.FLOAT_BALL;

    /**
     * Set once by destroy; posted runnables, animator updates and library callbacks check it and
     * do nothing afterwards.
     */
    private boolean destroyed;
    /**
     * Ids of outstanding dialog tokens; while non-empty the toolbar cannot open, collapse timers
     * are not armed and animation frames are dropped.
     */
    private final Set<Integer> activeDialogTokens = new HashSet<>();
    /**
     * Pre-incremented, so the first token id is 1.
     */
    private int nextDialogTokenId;
    /**
     * Root of the inflated ball, set when the library invokes the layout; null before creation and
     * after destroy, which makes appearance, alignment and resize handling no-ops.
     */
    private View floatBallView;

    private boolean isHostAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A single instance so removeCallbacks can cancel whichever collapse is pending.
     */
    private final Runnable collapseRunnable = this::collapseFloatBall;

    private final View.OnLayoutChangeListener windowLayoutListener =
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                int newWidth = right - left;
                int newHeight = bottom - top;
                int oldWidth = oldRight - oldLeft;
                int oldHeight = oldBottom - oldTop;
                // 尺寸未变的布局回调直接忽略。
                if (newWidth == oldWidth && newHeight == oldHeight) {
                    return;
                }
                // A rotation from 1080x2340 to 2340x1080 reaches here and re-pins the ball to its
                // edge in the new size.
                adjustFloatPositionForWindow(newWidth, newHeight);
            };

    /**
     * Reads sizes, places the ball at the bottom-left and creates the float window; the window's
     * createdResult callback then finishes positioning and decides whether the ball may show.
     */
    public void init() {
        screenWidthPx = uiContext.getResources().getDisplayMetrics().widthPixels;
        screenHeightPx = uiContext.getResources().getDisplayMetrics().heightPixels;
        ballHalfPx = ToolUtils.dp2px(uiContext, 24);
        floatWindowSizePx = ToolUtils.dp2px(uiContext, 72);

        // 初始位置：左边缘、屏幕底部。
        floatEdge = EDGE_LEFT;
        floatExpanded = false;
        floatX = 0;
        // On a 2340px-tall screen at density 3 the window is 216px, so floatY is 2124.
        floatY = screenHeightPx - floatWindowSizePx;

        // The cloned inflater uses uiContext for resources, and the throwaway FrameLayout parent
        // supplies layout params without attaching the view.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(uiContext);
        View ballView = inflater.inflate(R.layout.mj_cloud_float_ball, new FrameLayout(uiContext), false);

        EasyFloat.with(activity)
                .setLayout(ballView, new OnInvokeView() {
                    @Override
                    public void invoke(View view) {
                        floatBallView = view;
                        // 首次显示时使用按下态资源。
                        setFloatBallAppearance(true);

                        view.setOnClickListener(ClickGuard.wrap(v -> onFloatBallClick()));
                    }
                })
                .setTag(FLOAT_TAG)
                .setAnimator(null)
                .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                .setLocation(floatX, floatY)
                // 使用固定的大范围边界限制拖拽区域。
                .setBorder(0, 0, DRAG_BORDER, DRAG_BORDER)
                .setImmersionStatusBar(true)
                .setSidePattern(SidePattern.DEFAULT)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        // Ignores a failed creation and a creation that completes after destroy or
                        // after the activity is finishing.
                        if (!isCreated || destroyed || !isHostAlive()) return;
                        // 创建完成后按实际窗口高度重新定位到当前边缘。
                        floatX = 0;
                        floatY = windowHeight() - floatWindowSizePx;
                        // The ball starts fully visible, so the collapse scheduled below slides it
                        // half off the left edge after the delay.
                        floatExpanded = true;
                        alignFloatIconToEdge(floatEdge);
                        setFloatPosition(floatX, floatY);
                        // A dialog may have been suspended between show() and this callback; the
                        // ball then stays hidden until the last token returns.
                        if (activeDialogTokens.isEmpty()) {
                            overlayState = OverlayState.FLOAT_BALL;
                            scheduleCollapse();
                        } else {
                            // 创建时已有对话框，悬浮球保持隐藏。
                            overlayState = OverlayState.HIDDEN;
                            hideFloatSafely();
                        }
                    }

                    @Override
                    public void dismiss() {}

                    @Override
                    public void touchEvent(View view, MotionEvent event) {}

                    @Override
                    public void drag(View view, MotionEvent event) {
                        if (destroyed || !isHostAlive()) return;
                        // 拖拽开始即停止收起计时与动画，防止按住时自动收回。
                        floatHandler.removeCallbacks(collapseRunnable);
                        cancelAnimatorSafely();
                        setFloatBallAppearance(true);
                    }

                    @Override
                    public void dragEnd(View view) {
                        if (destroyed || !isHostAlive()) return;
                        // Snapping also restarts the collapse timer cancelled when the drag began.
                        settleToNearestEdge(view);
                    }

                    @Override
                    public void hide(View view) {}

                    @Override
                    public void show(View view) {}
                })
                .show();

        activity.getWindow().getDecorView().addOnLayoutChangeListener(windowLayoutListener);
    }

    /**
     * Marks the controller dead first so any later callback is ignored, then releases the
     * listener, timer, animator and window. Clearing the tokens makes later restoreAfterDialog
     * calls return at their first check.
     */
    public void destroy() {
        destroyed = true;
        activity.getWindow().getDecorView().removeOnLayoutChangeListener(windowLayoutListener);
        floatHandler.removeCallbacks(collapseRunnable);
        cancelAnimatorSafely();
        floatAnimator = null;
        activeDialogTokens.clear();
        overlayState = OverlayState.HIDDEN;
        floatBallView = null;
        // Dismissal failures are swallowed so destroy always completes.
        try { EasyFloat.dismiss(FLOAT_TAG); } catch (Exception ignored) { }
    }

    /**
     * 显示游戏工具栏并隐藏浮窗球
     */
    public void showToolbar() {
        // Refused while any dialog token is outstanding, so a dialog is never covered by the
        // toolbar.
        if (!destroyed && isHostAlive() && activeDialogTokens.isEmpty()) showToolbarInternal();
    }

    private void showToolbarInternal() {
        if (destroyed || !isHostAlive()) return;
        // Stops the collapse timer and any move animation so the hidden ball does not move while
        // the toolbar is up.
        floatHandler.removeCallbacks(collapseRunnable);
        cancelAnimatorSafely();
        if (toolbarCallback != null) {
            toolbarCallback.onToolbarShow();
        }
        // Scrim and panel are looked up in the activity by id; a missing view is skipped.
        setVisibilitySafely(R.id.toolbar_scrim, View.VISIBLE);
        setVisibilitySafely(R.id.toolbar_panel, View.VISIBLE);
        resetToolbarScrollPosition();
        hideFloatSafely();
        overlayState = OverlayState.TOOLBAR;
    }

    /**
     * 隐藏游戏工具栏，并显示浮窗球
     */
    public void hideToolbar() {
        // Also refused during dialogs; when allowed it collapses and shows the ball and fires
        // onToolbarHide even if the toolbar was not showing.
        if (!destroyed && isHostAlive() && activeDialogTokens.isEmpty()) hideToolbarAndShowFloatBall();
    }

    /**
     * 暂时隐藏工具栏/浮窗球，使游戏对话框不被控制 UI 画面遮挡。
     */
    public DialogOverlayToken suspendForDialog() {
        // Each call returns a fresh token that must be given back to restoreAfterDialog. Only the
        // first concurrent suspension records the state to return to, mapping TOOLBAR to
        // FLOAT_BALL because the toolbar is closed rather than restored. With the toolbar open,
        // dialog A collapses the ball, hides everything and reports the toolbar hide; a later
        // dialog B only adds its id and hides again.
        DialogOverlayToken token = new DialogOverlayToken(++nextDialogTokenId);
        boolean firstSuspension = activeDialogTokens.isEmpty();
        boolean toolbarWillHide = firstSuspension && overlayState == OverlayState.TOOLBAR;
        if (firstSuspension) {
            stateBeforeDialogs = toolbarWillHide ? OverlayState.FLOAT_BALL : overlayState;
        }
        activeDialogTokens.add(token.id);
        // The id is recorded before this check, so a token issued while the host is dead still
        // counts until it is returned.
        if (!isHostAlive() || destroyed) {
            overlayState = OverlayState.HIDDEN;
            return token;
        }
        // 工具栏被对话框收起时，先把浮窗球折叠到边缘。
        if (toolbarWillHide) collapseFloatBallPosition();
        hideOverlayForDialog();
        if (toolbarWillHide) {
            CloudAnalyticsReporter.toolbarHide();
            if (toolbarCallback != null) {
                toolbarCallback.onToolbarHide();
            }
        }
        return token;
    }

    /**
     * 归还对话框令牌。最后一个令牌归还时恢复对话框前的状态。
     */
    public void restoreAfterDialog(DialogOverlayToken token) {
        // An unknown or already returned token is ignored because remove returns false, so double
        // returns are harmless; nothing is restored while other dialogs remain open.
        if (!activeDialogTokens.remove(token.id) || !activeDialogTokens.isEmpty()) return;
        if (destroyed || !isHostAlive()) {
            overlayState = OverlayState.HIDDEN;
            return;
        }
        switch (stateBeforeDialogs) {
            case TOOLBAR:
                // 工具栏不恢复；恢复到浮窗球，用户可再次点击它。
            case FLOAT_BALL:
                showFloatBallPreservingState();
                break;
            case HIDDEN:
            default:
                // Keeps the toolbar and ball hidden and overlayState HIDDEN.
                hideOverlayForDialog();
                break;
        }
    }

    private void hideToolbarAndShowFloatBall() {
        // Captured before the state changes; it decides only whether the analytics hide event is
        // sent.
        boolean wasToolbarShowing = overlayState == OverlayState.TOOLBAR;
        setVisibilitySafely(R.id.toolbar_scrim, View.GONE);
        setVisibilitySafely(R.id.toolbar_panel, View.GONE);
        floatHandler.removeCallbacks(collapseRunnable);
        cancelAnimatorSafely();
        // 显式收起 → 浮窗球折叠到边缘。
        collapseFloatBallPosition();
        showFloatSafely();
        overlayState = OverlayState.FLOAT_BALL;
        if (wasToolbarShowing) CloudAnalyticsReporter.toolbarHide();
        if (toolbarCallback != null) {
            toolbarCallback.onToolbarHide();
        }
    }

    /**
     * Hides both toolbar and ball and stops the timer and animation, but keeps the position and
     * floatExpanded so a restore can show the ball where it was.
     */
    private void hideOverlayForDialog() {
        setVisibilitySafely(R.id.toolbar_scrim, View.GONE);
        setVisibilitySafely(R.id.toolbar_panel, View.GONE);
        floatHandler.removeCallbacks(collapseRunnable);
        cancelAnimatorSafely();
        hideFloatSafely();
        overlayState = OverlayState.HIDDEN;
    }

    /**
     * Shows the ball at its stored position; an expanded ball gets a new collapse timer, while a
     * collapsed one stays half hidden.
     */
    private void showFloatBallPreservingState() {
        setVisibilitySafely(R.id.toolbar_scrim, View.GONE);
        setVisibilitySafely(R.id.toolbar_panel, View.GONE);
        showFloatSafely();
        overlayState = OverlayState.FLOAT_BALL;
        if (floatExpanded) scheduleCollapse();
    }

    /** 不播放动画地把展开的浮窗球折叠到当前边缘只露半个的位置，并切换为普通态资源。 */
    private void collapseFloatBallPosition() {
        // An expanded ball on the left edge at x=0 moves to x=-ballHalfPx; an already collapsed
        // ball is not moved again.
        if (floatExpanded) {
            int[] offset = collapseDelta(floatEdge);
            setFloatPosition(floatX + offset[0], floatY + offset[1]);
        }
        floatExpanded = false;
        setFloatBallAppearance(false);
    }

    private void setVisibilitySafely(int id, int visibility) {
        if (!isHostAlive()) return;
        View view = activity.findViewById(id);
        if (view != null) view.setVisibility(visibility);
    }

    /**
     * Only a ScrollView panel is scrolled; the immediate scroll covers an already laid out panel
     * and the posted one runs after the next layout.
     */
    private void resetToolbarScrollPosition() {
        View panel = activity.findViewById(R.id.toolbar_panel);
        if (!(panel instanceof ScrollView)) return;

        ScrollView scrollView = (ScrollView) panel;
        scrollView.scrollTo(0, 0);

        /* 布局完成后再复位一次，确保每次打开都从顶部开始。 */
        scrollView.post(() -> {
            if (destroyed || !isHostAlive() || scrollView.getVisibility() != View.VISIBLE) return;
            scrollView.scrollTo(0, 0);
        });
    }

    /**
     * Listeners are removed before cancel so the cancelled animation sends no late position; the
     * field still holds the old animator.
     */
    private void cancelAnimatorSafely() {
        if (floatAnimator != null) {
            floatAnimator.removeAllUpdateListeners();
            floatAnimator.removeAllListeners();
            floatAnimator.cancel();
        }
    }

    /**
     * Library failures are swallowed, so hide, show and update calls before creation or after
     * dismissal do not throw.
     */
    private void hideFloatSafely() {
        try { EasyFloat.hide(FLOAT_TAG); } catch (Exception ignored) { }
    }

    private void showFloatSafely() {
        try { EasyFloat.show(FLOAT_TAG); } catch (Exception ignored) { }
    }

    private void updateFloatSafely(int x, int y) {
        try { EasyFloat.updateFloat(FLOAT_TAG, x, y, -1, -1); } catch (Exception ignored) { }
    }

    /**
     * The ball is shown pressed, then showToolbar decides whether the toolbar opens.
     */
    private void onFloatBallClick() {
        floatHandler.removeCallbacks(collapseRunnable);
        setFloatBallAppearance(true);
        showToolbar();
    }

    /**
     * Runs from the collapse timer and does nothing during dialogs or when the ball is already
     * collapsed. The flag is cleared right after the slide starts, and the slide uses the
     * pressed-to-normal swap done just before it.
     */
    private void collapseFloatBall() {
        if (destroyed || !isHostAlive() || !activeDialogTokens.isEmpty() || !floatExpanded) return;
        int[] offset = collapseDelta(floatEdge);
        setFloatBallAppearance(false);
        animateFloatTo(floatX + offset[0], floatY + offset[1]);
        floatExpanded = false;
        if (overlayState == OverlayState.TOOLBAR) CloudAnalyticsReporter.toolbarHide();
    }

    /**
     * Clears any pending collapse first, so repeated calls restart the full delay instead of
     * stacking runnables.
     */
    private void scheduleCollapse() {
        if (destroyed || !isHostAlive() || !activeDialogTokens.isEmpty()) return;
        floatHandler.removeCallbacks(collapseRunnable);
        floatHandler.postDelayed(collapseRunnable, FLOAT_COLLAPSE_DELAY);
    }

    /** 收起时移出屏幕的偏移量：完整露出的浮窗球恰好只露半个。 */
    private int[] collapseDelta(int edge) {
        // With ballHalfPx of 72, a right-edge ball at x=864 collapses to x=936, and a top-edge
        // ball moves up 72px.
        switch (edge) {
            case EDGE_RIGHT:  return new int[]{ ballHalfPx, 0 };
            case EDGE_TOP:    return new int[]{ 0, -ballHalfPx };
            case EDGE_BOTTOM: return new int[]{ 0, ballHalfPx };
            case EDGE_LEFT:
            default:          return new int[]{ -ballHalfPx, 0 };
        }
    }

    /** 拖拽结束后吸附到最近的屏幕边缘。 */
    private void settleToNearestEdge(View view) {
        // Picks the edge nearest the window centre and keeps the drop point on the other axis. For
        // a 1080x2340 screen and a 216px window dropped at (700,500): centre (808,608), distances
        // left 808, right 272, top 608, bottom 1732; the side minimum 272 is at most the vertical
        // minimum 608, so the ball snaps right to (864,500). Ties go to a side edge, then to left
        // or top.
        if (destroyed || !isHostAlive() || view == null) return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int windowWidth = view.getWidth();
        int windowHeight = view.getHeight();
        int maxX = windowWidth();
        int maxY = windowHeight();

        int centerX = location[0] + windowWidth / 2;
        int centerY = location[1] + windowHeight / 2;
        int distLeft = centerX;
        int distRight = maxX - centerX;
        int distTop = centerY;
        int distBottom = maxY - centerY;

        int targetX = maxX - windowWidth;
        int targetY = maxY - windowHeight;
        if (Math.min(distLeft, distRight) <= Math.min(distTop, distBottom)) {
            // 贴左右边时保留落点的竖向位置。
            if (distLeft <= distRight) {
                floatEdge = EDGE_LEFT;
                targetX = 0;
            } else {
                floatEdge = EDGE_RIGHT;
            }
            targetY = clamp(location[1], 0, targetY);
        } else {
            // 竖向贴边同理保留落点的横向位置。
            if (distTop <= distBottom) {
                floatEdge = EDGE_TOP;
                targetY = 0;
            } else {
                floatEdge = EDGE_BOTTOM;
            }
            targetX = clamp(location[0], 0, targetX);
        }

        // 动画从当前落点开始。
        floatX = location[0];
        floatY = location[1];
        floatExpanded = true;
        // The icon is moved to the side facing the new edge before the window slides there.
        alignFloatIconToEdge(floatEdge);
        animateFloatTo(targetX, targetY);
        scheduleCollapse();
    }

    /**
     * 按新的窗口尺寸重新限制浮窗球位置，并保持当前贴边。
     */
    private void adjustFloatPositionForWindow(int newWidth, int newHeight) {
        // Skips resizes before the ball view exists and zero-size layouts, which would give
        // negative bounds.
        if (destroyed || !isHostAlive() || floatBallView == null
                || newWidth <= 0 || newHeight <= 0) return;

        screenWidthPx = newWidth;
        screenHeightPx = newHeight;
        cancelAnimatorSafely();

        int floatWidth = floatBallView.getWidth();
        int floatHeight = floatBallView.getHeight();
        // Math.max keeps the bound at zero when the ball window is larger than the new window.
        int maxX = Math.max(0, newWidth - floatWidth);
        int maxY = Math.max(0, newHeight - floatHeight);
        int clampedX = clamp(floatX, 0, maxX);
        int clampedY = clamp(floatY, 0, maxY);

        int targetX;
        int targetY;
        // The edge axis is pinned and the other axis clamped; on the right edge of a 2340px-wide
        // window with a 216px ball, x becomes 2124.
        switch (floatEdge) {
            case EDGE_RIGHT:
                targetX = maxX;
                targetY = clampedY;
                break;
            case EDGE_TOP:
                targetX = clampedX;
                targetY = 0;
                break;
            case EDGE_BOTTOM:
                targetX = clampedX;
                targetY = maxY;
                break;
            case EDGE_LEFT:
            default:
                targetX = 0;
                targetY = clampedY;
                break;
        }

        // A collapsed ball gets its half-off offset again after pinning, so it stays collapsed in
        // the new size.
        if (!floatExpanded) {
            int[] offset = collapseDelta(floatEdge);
            targetX += offset[0];
            targetY += offset[1];
        }
        setFloatPosition(targetX, targetY);
    }

    /** 将按钮在固定宽高窗口内贴住对应屏幕边缘。 */
    private void alignFloatIconToEdge(int edge) {
        // Positions the icon inside the fixed-size window by gravity; it expects FrameLayout
        // params on the icon.
        if (floatBallView == null) return;
        View icon = floatBallView.findViewById(R.id.mj_cloud_float_icon);
        if (icon == null) return;
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) icon.getLayoutParams();
        switch (edge) {
            case EDGE_RIGHT:
                iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;
            case EDGE_TOP:
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;
            case EDGE_BOTTOM:
                iconParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
            case EDGE_LEFT:
            default:
                iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;
        }
        icon.setLayoutParams(iconParams);
    }

    /** 展开时使用按下态资源，收起时使用普通态资源。 */
    private void setFloatBallAppearance(boolean expanded) {
        // Does nothing until the library has supplied the view.
        if (floatBallView == null) return;
        ImageView icon = floatBallView.findViewById(R.id.mj_cloud_float_icon);
        if (icon == null) return;
        icon.setBackgroundResource(expanded
                ? R.drawable.mj_cloud_float_press
                : R.drawable.mj_cloud_float_normal);
    }

    /**
     * The decor view reports 0 before its first layout, so the cached size is used until then.
     */
    private int windowWidth() {
        if (!isHostAlive()) return screenWidthPx;
        int width = activity.getWindow().getDecorView().getWidth();
        return width > 0 ? width : screenWidthPx;
    }

    private int windowHeight() {
        if (!isHostAlive()) return screenHeightPx;
        int height = activity.getWindow().getDecorView().getHeight();
        return height > 0 ? height : screenHeightPx;
    }

    /**
     * When min exceeds max the result is min, so clamp(5, 0, -3) returns 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The target is stored in floatX and floatY before animating, so code that reads them
     * mid-flight sees the final spot. A move to the current spot is applied directly without an
     * animator, and frames are dropped while a dialog is open.
     */
    private void animateFloatTo(int toX, int toY) {
        int fromX = floatX;
        int fromY = floatY;
        cancelAnimatorSafely();
        floatX = toX;
        floatY = toY;
        if (fromX == toX && fromY == toY) {
            updateFloatSafely(toX, toY);
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(FLOAT_ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            if (destroyed || !isHostAlive() || !activeDialogTokens.isEmpty()) return;
            float progress = (float) animation.getAnimatedValue();
            // Moving x from 700 to 864, progress 0.5 gives 782.
            int x = Math.round(fromX + (toX - fromX) * progress);
            int y = Math.round(fromY + (toY - fromY) * progress);
            updateFloatSafely(x, y);
        });
        animator.start();
        floatAnimator = animator;
    }

    /**
     * Moves the window at once and keeps the cached position in step with it.
     */
    private void setFloatPosition(int x, int y) {
        floatX = x;
        floatY = y;
        updateFloatSafely(x, y);
    }

    /** 对话框阻断请求返回的不透明令牌。 */
    public static final class DialogOverlayToken implements GameDialogHost.OverlayToken {
        private final int id;

        private DialogOverlayToken(int id) {
            this.id = id;
        }
    }

}
