/*
 * A metric-affecting span whose draw and measure hooks are empty, so the paint is left unchanged.
 */
package gamesdk;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * 不改变文本样式的空实现 span。
 */
public final class NoOpSpan extends MetricAffectingSpan {
    @Override
    public void updateDrawState(TextPaint tp) { }

    @Override
    public void updateMeasureState(TextPaint p) {}
}
