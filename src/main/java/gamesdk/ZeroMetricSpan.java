/*
 * A MetricAffectingSpan whose two overrides leave the paint untouched, so it changes neither
 * drawing nor measurement.
 */
package gamesdk;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class ZeroMetricSpan extends MetricAffectingSpan {
   @Override
   public void updateDrawState(TextPaint paint) {
   }

   @Override
   public void updateMeasureState(TextPaint paint) {
   }
}
