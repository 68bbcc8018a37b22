/*
 * Animates three sprites hopping in a row. Each sprite cycles through eight bitmaps that are
 * decoded once at construction. onDraw derives each sprite's frame, height and squash from the
 * time since start alone, then posts the next redraw. Within a 1400 ms loop, a sprite is airborne
 * for the first 60%, following bezierJumpCurve, and squashes on the ground for the rest. Each
 * sprite runs shifted in time, so they hop in sequence.
 */
package com.pridevel.promilia.cloud.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.pridevel.promilia.cloud.R;

public class MJLoadingView extends View {

    private static final int[] FRAME_RES = {
            R.drawable.mj_cloud_loading_frame_0,
            R.drawable.mj_cloud_loading_frame_1,
            R.drawable.mj_cloud_loading_frame_2,
            R.drawable.mj_cloud_loading_frame_3,
            R.drawable.mj_cloud_loading_frame_4,
            R.drawable.mj_cloud_loading_frame_5,
            R.drawable.mj_cloud_loading_frame_6,
            R.drawable.mj_cloud_loading_frame_7
    };

    private static final int CHICK_COUNT = 3;
    private static final int FRAME_COUNT = FRAME_RES.length;
    private static final float JUMP_RATIO = 0.70f;      // 跳跃高度 / 精灵尺寸
    private static final float JUMP_PHASE = 0.60f;      // 0~JUMP_PHASE 跳, 后面站立
    private static final float SQUASH_AMOUNT = 0.18f;   // 落地挤压强度
    /**
     * Each sprite lags the one before it by a third of the loop: 1400 / 3 truncates to 466 ms.
     */
    private static final long PHASE_OFFSET = (long) (1400 * 1.0 / 3);

    private static final long FRAME_DURATION = 70; // 每帧 70ms
    private static final long LOOP_DURATION = 1400L; // 一次跳跃循环 1400ms

    private final Bitmap[] frames = new Bitmap[FRAME_COUNT];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private long startTime = 0;
    private boolean isRunning = false;

    public MJLoadingView(Context context) {
        super(context);
        init();
    }

    public MJLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MJLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        for (int i = 0; i < FRAME_RES.length; i++) {
            frames[i] = BitmapFactory.decodeResource(getResources(), FRAME_RES[i]);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    public void start() {
        if (isRunning) return;
        isRunning = true;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        isRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the first frame is checked here; any other null or recycled frame is skipped for
        // its sprite below.
        if (frames[0] == null || !isRunning) return;

        int w = getWidth();
        int h = getHeight();

        if (w == 0 || h == 0) return;

        long now = SystemClock.uptimeMillis();
        long elapsed = now - startTime;

        // The row is three sprites plus two half-sprite gaps, four sprite sizes in all, so w / 6
        // leaves side margins. The height must fit a sprite plus a jump of 0.7 of its size, hence
        // h / 1.7. For example, a 600x170 view gives spriteSize 100, gap 50, leftStart 100 and
        // jumpHeight 70.
        float spriteSize = Math.min(w / 6f, h / 1.7f);
        float gap = spriteSize / 2f;
        float totalWidth = spriteSize * CHICK_COUNT + gap * (CHICK_COUNT - 1);
        float leftStart = (w - totalWidth) / 2f;
        float jumpHeight = spriteSize * JUMP_RATIO;

        for (int i = 0; i < CHICK_COUNT; i++) {

            // Frames advance every 70 ms, and each sprite is one frame ahead of the one before it.
            // At elapsed 150 ms, sprite 0 shows frame 2 and sprite 2 shows frame 4.
            int frameIndex = (int) ((elapsed / FRAME_DURATION + i) % FRAME_COUNT);
            Bitmap bmp = frames[frameIndex];

            if (bmp == null || bmp.isRecycled()) continue;

            long shiftedTime = elapsed - i * PHASE_OFFSET;

            long period = LOOP_DURATION;
            long t = shiftedTime % period;

            // Java's % keeps the sign of a negative value. At elapsed 100 ms, sprite 1 has
            // shiftedTime -366, which becomes 1034, a progress of about 0.74, so it starts
            // mid-landing.
            if (t < 0) t += period; // 负数时间保护

            float progress = t / (float) period; // 0~1

            float jumpOffsetNorm; // 跳跃高度 (0~1)
            float scaleX, scaleY;

            if (progress < JUMP_PHASE) {

                float jumpProgress = progress / JUMP_PHASE;
                jumpOffsetNorm = bezierJumpCurve(jumpProgress);

                // === 前挤压：起跳前下压 ===
                if (jumpProgress < 0.08f) {
                    // In the first and last 8% of the jump, the sprite is stretched up to 1.08
                    // tall and 0.95 wide at the very edges.
                    float pre = 1f - jumpProgress / 0.08f;
                    scaleY = 1f + pre * 0.08f;
                    scaleX = 1f - pre * 0.05f;
                } else if (jumpProgress > 0.92f) {
                    float post = (jumpProgress - 0.92f) / 0.08f;
                    scaleY = 1f + post * 0.08f;
                    scaleX = 1f - post * 0.05f;
                } else {
                    scaleX = 1f;
                    scaleY = 1f;
                }

            } else {
                float landingProgress = (progress - JUMP_PHASE) / (1f - JUMP_PHASE);
                // The ground part runs half a sine wave, so the squash peaks midway at 0.18:
                // scaleY 0.82 and scaleX 1.108.
                float squash = (float) Math.sin(landingProgress * Math.PI) * SQUASH_AMOUNT;
                scaleY = 1f - squash;
                scaleX = 1f + squash * 0.6f;
                jumpOffsetNorm = 0f;
            }

            float drawW = spriteSize * scaleX;
            float drawH = spriteSize * scaleY;
            // gap is half a sprite, so the first terms give the center of slot i, and subtracting
            // drawW / 2 keeps a squashed sprite centered there. y keeps its bottom on the view's
            // bottom edge, raised by the jump.
            float x = leftStart + i * (spriteSize + gap) + gap - drawW / 2f;
            float y = h - drawH - jumpOffsetNorm * jumpHeight;

            canvas.save();
            canvas.translate(x, y);
            canvas.scale(drawW / bmp.getWidth(), drawH / bmp.getHeight());
            canvas.drawBitmap(bmp, 0f, 0f, paint);
            canvas.restore();
        }

        postInvalidateOnAnimation();
    }

    /**
     * The first half climbs fast and flattens near 1, because both of its control points have y =
     * 1. The second half is mirrored: it stays near 1, then drops. Both halves give 1 at t = 0.5,
     * so the peak is continuous.
     */
    private static float bezierJumpCurve(float t) {

        if (t <= 0.5f) {
            // 上升段
            float x = t * 2f;
            return solveCubicBezier(
                    x,
                    0.16f,
                    1.00f,
                    0.30f,
                    1.00f
            );
        } else {
            // 下落段
            float x = (t - 0.5f) * 2f;

            return 1f - solveCubicBezier(
                    x,
                    0.70f,
                    0.00f,
                    0.84f,
                    0.00f
            );
        }
    }

    /**
     * Evaluates a cubic Bezier from (0,0) to (1,1) as y over x. Starting at t = x, up to six
     * clamped Newton steps solve x(t) = x, stopping early on a near-zero slope, and then y(t) is
     * returned.
     */
    private static float solveCubicBezier(float x, float x1, float y1, float x2, float y2) {
        if (x <= 0f) return 0f;
        if (x >= 1f) return 1f;

        // 牛顿迭代求解 x 对应的 t
        float t = x;
        for (int i = 0; i < 6; i++) {
            float mt = 1f - t;
            float xf = 3f * mt * mt * t * x1 + 3f * mt * t * t * x2 + t * t * t;
            float derivative = 3f * mt * mt * x1 + 6f * mt * t * (x2 - x1) + 3f * t * t * (1f - x2);
            if (Math.abs(derivative) < 1e-6f) break;
            t -= (xf - x) / derivative;
            if (t < 0f) t = 0f;
            if (t > 1f) t = 1f;
        }

        float mt = 1f - t;
        return 3f * mt * mt * t * y1 + 3f * mt * t * t * y2 + t * t * t;
    }
}
