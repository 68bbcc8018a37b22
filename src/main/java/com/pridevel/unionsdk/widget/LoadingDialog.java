/*
 * Shows a non-cancelable, immersive loading indicator: a translucent rounded square with a
 * spinning gradient ring, drawn by a nested custom view. The constructor sets the window's size,
 * position and touch behavior. onCreate removes dimming, applies the immersive and cutout settings
 * and installs the view, and show reapplies those settings each time. The view starts its rotation
 * animator when attached to the window and cancels it when detached, and each animation frame
 * redraws the ring at the new angle.
 */
package com.pridevel.unionsdk.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Activity activity) {
        // Theme 0 selects the default dialog theme.
        super(activity, 0);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            // This must run before any content is set; that holds because onCreate sets the
            // content later.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // Lets touches outside the small centered window pass to the windows behind it.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Clearing the dim flag and setting a zero dim amount keep the screen behind from
            // darkening.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // The cutout mode field exists only from API 28, hence the version check; short-edges
            // mode lets the window lay out into cutout areas on the short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        }
        setContentView(new LoadingView(getContext()));
    }

    @Override
    public void show() {
        // onCreate runs only on the first show, so reapplying the immersive and cutout settings
        // here covers every later show as well.
        super.show();
        if (getWindow() != null) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key-down; repeats of a held key go to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 使用 View 立刻绘制
     */
    private static class LoadingView extends View {

        /**
         * Sizes are converted from dp once in the constructor. bgSize is the side of the
         * background square, and ringSize is the ring's outer diameter.
         */
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float bgSize;
        private final float bgRadius;
        private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float ringSize;
        private final float ringWidth;

        private final RectF rectF = new RectF();
        private final Matrix matrix = new Matrix();
        private SweepGradient sweepGradient;
        private ValueAnimator animator;
        /**
         * Current angle in degrees, 0 to 360, written by the animator and read by onDraw.
         */
        private float rotationAngle = 0f;

        public LoadingView(Context context) {
            super(context);
            // E.g. at density 2.0, 62 dp becomes 124 px.
            bgSize = dpToPx(context, 62);
            bgRadius = dpToPx(context, 12);
            ringSize = dpToPx(context, 33);
            ringWidth = dpToPx(context, 3);

            bgPaint.setColor(Color.BLACK);
            // Alpha is set after the color because setColor replaces it; 0.6 × 255 truncates to
            // 153.
            bgPaint.setAlpha((int) (0.6f * 255));

            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(ringWidth);
            ringPaint.setStrokeCap(Paint.Cap.ROUND);

        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Each attach creates a fresh animator, replacing the field.
            startRotate();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (animator != null) {
                // Stops the infinite animation so it no longer invalidates a detached view.
                animator.cancel();
            }
        }

        private void startRotate() {
            animator = ValueAnimator.ofFloat(0f, 360f);
            // With a linear interpolator, one turn per 1600 ms is a constant 0.225 degrees per ms.
            animator.setDuration(1600);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                rotationAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float centerX = getWidth() / 2f;
            float centerY = getHeight() / 2f;

            // Centers the background square on the view regardless of the view's own size.
            rectF.set(
                    centerX - bgSize / 2,
                    centerY - bgSize / 2,
                    centerX + bgSize / 2,
                    centerY + bgSize / 2);
            canvas.drawRoundRect(rectF, bgRadius, bgRadius, bgPaint);

            // Built once, on the first draw, when the view's size and so its center are known;
            // later draws reuse it with the center from that first draw.
            if (sweepGradient == null) {
                int color1 = Color.parseColor("#FDFDFD");
                int color2 = Color.parseColor("#404342");
                //noinspection UnnecessaryLocalVariable
                int color3 = color1;
                // Goes from light to dark and back to the same light color, so no seam shows where
                // position 1 wraps to 0.
                sweepGradient = new SweepGradient(centerX, centerY,
                        new int[]{color1, color2, color3},
                        new float[]{0f, 0.5f, 1f});
            }
            matrix.reset();
            // A sweep gradient begins at 3 o'clock; subtracting 90 degrees moves its start to 12
            // o'clock at angle 0, while an angle of 90 puts it back at 3 o'clock.
            matrix.postRotate(rotationAngle - 90f, centerX, centerY);
            sweepGradient.setLocalMatrix(matrix);
            ringPaint.setShader(sweepGradient);
            // The stroke is centered on the path, so subtracting half its width keeps the ring
            // within ringSize: 33 dp and 3 dp give radius 15 dp and an outer edge at 16.5 dp.
            canvas.drawCircle(centerX, centerY, ringSize / 2f - ringWidth / 2f, ringPaint);
        }

        /**
         * Uses the display density, so the result scales with the screen.
         */
        private float dpToPx(Context context, float dp) {
            return TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dp,
                    context.getResources().getDisplayMetrics()
            );
        }
    }
}
