package com.pridevel.promilia.cloud.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal {@link RecyclerView} that keeps the left edge crisp while applying a
 * fading edge on the right side only.
 */
public class MJRightEdgeFadeRecyclerView extends RecyclerView {

    private static final float DEFAULT_FADE_STRENGTH = 0.80f; // 0~1
    private static final int FADE_LENGTH_DP = 38;

    private float rightFadeStrength = DEFAULT_FADE_STRENGTH;

    public MJRightEdgeFadeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MJRightEdgeFadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MJRightEdgeFadeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A ViewGroup skips drawing by default, which would also skip the fading edges.
        setWillNotDraw(false);

        // Enable horizontal fading edges; the left one is suppressed below.
        setHorizontalFadingEdgeEnabled(true);

        // Set fade edge length in px (~38dp).
        int fadePx = Math.round(FADE_LENGTH_DP * getResources().getDisplayMetrics().density);
        // Example: at density 3, 38 dp becomes 114 px.
        setFadingEdgeLength(fadePx);
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Do not fade the left edge.
        return 0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // The right edge fades only when the content is wider than the visible area.
        if (computeHorizontalScrollRange() > computeHorizontalScrollExtent()) {
            return rightFadeStrength;
        }
        return 0f;
    }

    /**
     * Adjust right-edge fade intensity (0 to 1).
     */
    public void setRightFadeStrength(float strength) {
        float clamped = clampStrength(strength);
        // An unchanged value skips the redraw.
        if (rightFadeStrength == clamped) return;
        rightFadeStrength = clamped;
        invalidate();
    }

    public float getRightFadeStrength() {
        return rightFadeStrength;
    }

    private static float clampStrength(float strength) {
        // Example: 1.5 becomes 1, and -0.2 becomes 0.
        return Math.max(0f, Math.min(1f, strength));
    }
}
