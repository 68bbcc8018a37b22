/*
 * Text span whose draw and measure hooks change nothing, so applying it leaves the text's look and
 * metrics unchanged.
 */
package gamesdk;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class NoMetricSpan extends MetricAffectingSpan {
    @Override
    public final void updateDrawState(TextPaint textPaint) {
    }

    @Override
    public final void updateMeasureState(TextPaint textPaint) {
    }
}
