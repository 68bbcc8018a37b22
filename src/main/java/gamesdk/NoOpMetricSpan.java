package gamesdk;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * No-op span that changes neither draw state nor metrics
 */
public final class NoOpMetricSpan extends MetricAffectingSpan {
    /**
     * Marks a range as metric-affecting without changing how it is drawn or measured.
     */
    @Override
    public final void updateDrawState(TextPaint tp) {
        // No change
    }

    @Override
    public final void updateMeasureState(TextPaint tp) {
        // No change
    }
}
