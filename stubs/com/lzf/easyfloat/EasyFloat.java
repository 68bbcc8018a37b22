// Stand-in for the EasyFloat library's EasyFloat (com.lzf:easyfloat, served on JitPack only).
// A float with ShowPattern.CURRENT_ACTIVITY is added to the activity's decor view at (x, y), held
// as the view's translation so negative values put it partly off screen. Dragging moves it inside
// the border and reports drag/dragEnd; a touch without a drag reaches the view as a click.
// show/hide/dismiss/updateFloat act on the float with the tag and call its callbacks.
package com.lzf.easyfloat;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

import java.util.HashMap;
import java.util.Map;

public final class EasyFloat {

    private static final Map<String, FloatWindow> FLOATS = new HashMap<>();

    private EasyFloat() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static void dismiss(String tag) {
        FloatWindow window = FLOATS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    public static void hide(String tag) {
        FloatWindow window = FLOATS.get(tag);
        if (window != null) {
            window.setVisible(false);
        }
    }

    public static void show(String tag) {
        FloatWindow window = FLOATS.get(tag);
        if (window != null) {
            window.setVisible(true);
        }
    }

    /** -1 for both x and y keeps the position; width or height -1 keeps that size. */
    public static void updateFloat(String tag, int x, int y, int width, int height) {
        FloatWindow window = FLOATS.get(tag);
        if (window != null) {
            window.update(x, y, width, height);
        }
    }

    public static final class Builder {
        private final Activity activity;
        private View layout;
        private OnInvokeView invokeView;
        private String tag;
        private int x;
        private int y;
        private int borderLeft;
        private int borderTop;
        private int borderRight = Integer.MAX_VALUE;
        private int borderBottom = Integer.MAX_VALUE;
        private OnFloatCallbacks callbacks;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(View layout, OnInvokeView invokeView) {
            this.layout = layout;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Show/hide animations are not played here; null (no animator) is what callers pass. */
        public Builder setAnimator(Object animator) {
            return this;
        }

        /** Only CURRENT_ACTIVITY exists: the float lives in this activity's window. */
        public Builder setShowPattern(ShowPattern showPattern) {
            return this;
        }

        public Builder setLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setBorder(int left, int top, int right, int bottom) {
            borderLeft = left;
            borderTop = top;
            borderRight = right;
            borderBottom = bottom;
            return this;
        }

        /** The decor view spans the status bar area, so positions always count from the window top. */
        public Builder setImmersionStatusBar(boolean immersionStatusBar) {
            return this;
        }

        /** Only DEFAULT exists: a dragged float stays where the drag ends. */
        public Builder setSidePattern(SidePattern sidePattern) {
            return this;
        }

        public Builder registerCallbacks(OnFloatCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public void show() {
            String key = tag != null ? tag : activity.getComponentName().getClassName();
            FloatWindow existing = FLOATS.get(key);
            if (existing != null && existing.activity.isDestroyed()) {
                FLOATS.remove(key);
                existing = null;
            }
            if (existing != null || layout == null || activity.isFinishing()) {
                if (callbacks != null) {
                    callbacks.createdResult(false, existing != null ? "Tag exists" : "No layout or activity", null);
                }
                return;
            }
            FloatWindow window = new FloatWindow(this);
            FLOATS.put(key, window);
            if (invokeView != null) {
                invokeView.invoke(layout);
            }
            // Like the library, the result is reported after the window is attached.
            layout.post(() -> {
                if (FLOATS.get(key) == window && callbacks != null) {
                    callbacks.createdResult(true, null, layout);
                }
            });
        }
    }

    private static final class FloatWindow implements View.OnTouchListener {
        private final Activity activity;
        private final View view;
        private final OnFloatCallbacks callbacks;
        private final int borderLeft;
        private final int borderTop;
        private final int borderRight;
        private final int borderBottom;
        private final int touchSlop;
        private float downRawX;
        private float downRawY;
        private float startX;
        private float startY;
        private boolean dragging;

        FloatWindow(Builder builder) {
            activity = builder.activity;
            view = builder.layout;
            callbacks = builder.callbacks;
            borderLeft = builder.borderLeft;
            borderTop = builder.borderTop;
            borderRight = builder.borderRight;
            borderBottom = builder.borderBottom;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // EasyFloat shows a CURRENT_ACTIVITY float in a panel window of its own, added through
            // the WindowManager with the activity's token; here the view is added to the
            // activity's decor view instead, so it is laid out, drawn and touched as part of the
            // activity's view tree.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    params != null ? params.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                    params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
            view.setTranslationX(builder.x);
            view.setTranslationY(builder.y);
            view.setOnTouchListener(this);
        }

        void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (callbacks != null) {
                if (visible) {
                    callbacks.show(view);
                } else {
                    callbacks.hide(view);
                }
            }
        }

        void update(int x, int y, int width, int height) {
            if (x != -1 || y != -1) {
                view.setTranslationX(x);
                view.setTranslationY(y);
            }
            if (width > 0 || height > 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (width > 0) lp.width = width;
                if (height > 0) lp.height = height;
                view.setLayoutParams(lp);
            }
        }

        void dismiss() {
            view.setOnTouchListener(null);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            if (callbacks != null) {
                callbacks.dismiss();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (callbacks != null) {
                callbacks.touchEvent(v, event);
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = v.getTranslationX();
                    startY = v.getTranslationY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging) {
                        if (Math.hypot(dx, dy) < touchSlop) {
                            return false;
                        }
                        dragging = true;
                        // The view's own press (and so its click) ends once a drag starts.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        v.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    v.setTranslationX(clamp(startX + dx, borderLeft, borderRight - v.getWidth()));
                    v.setTranslationY(clamp(startY + dy, borderTop, borderBottom - v.getHeight()));
                    if (callbacks != null) {
                        callbacks.drag(v, event);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        dragging = false;
                        if (callbacks != null) {
                            callbacks.dragEnd(v);
                        }
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        private static float clamp(float value, int min, int max) {
            return Math.max(min, Math.min(Math.max(min, max), value));
        }
    }
}
