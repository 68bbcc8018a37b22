/*
 * Plays a GIF raw resource through android.graphics.Movie, scaled to fit the view, centered
 * horizontally and aligned to the bottom edge. Attaching to a window starts playback and detaching
 * stops it. Each onDraw picks the frame from the time since start and posts another redraw, so
 * drawing repeats only while playing stays true.
 */
package com.pridevel.promilia.cloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.RawRes;

import java.io.InputStream;

public class MJGifView extends View {
    private Movie movie;
    private long startTime;
    private boolean playing;

    public MJGifView(Context context) {
        super(context);
        init();
    }

    public MJGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MJGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setGifResource(@RawRes int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            // If decoding yields no movie, movie stays null and onDraw draws nothing.
            movie = Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (Exception ignore) {
            }
        }
        invalidate();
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
        if (playing) return;
        playing = true;
        // stop followed by start replays from the first frame. A second start while playing keeps
        // the current position.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stop() {
        playing = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (movie == null || !playing) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        int gifWidth = movie.width();
        int gifHeight = movie.height();

        if (viewWidth == 0 || viewHeight == 0 || gifWidth == 0 || gifHeight == 0) {
            return;
        }

        int duration = movie.duration();
        if (duration <= 0) {
            // The fallback keeps the modulo below from dividing by zero.
            duration = 1000;
        }
        long now = SystemClock.uptimeMillis();
        int time = (int) ((now - startTime) % duration);
        movie.setTime(time);

        // The fit scale keeps the aspect ratio. For example, a 100x50 GIF in a 300x200 view gets
        // min(3, 4) = 3 and draws at 300x150, with dx = 0 and dy = 50.
        float scale = Math.min(
                (float) viewWidth / (float) gifWidth,
                (float) viewHeight / (float) gifHeight
        );

        canvas.save();
        float dx = (viewWidth - gifWidth * scale) / 2f;
        float dy = viewHeight - gifHeight * scale;  // 底部对齐
        canvas.translate(dx, dy);
        canvas.scale(scale, scale);

        movie.draw(canvas, 0, 0);
        canvas.restore();

        // Once stop clears playing, the next onDraw returns early and the redraw loop ends.
        postInvalidateOnAnimation();
    }
}
