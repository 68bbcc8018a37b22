/*
 * A metric-affecting span whose hooks leave both the draw paint and the measure paint unchanged.
 */
package gamesdk;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class NoMetricsSpan extends MetricAffectingSpan {
  @Override
  public final void updateDrawState(TextPaint textPaint) {
  }

  @Override
  public final void updateMeasureState(TextPaint textPaint) {
  }
}
