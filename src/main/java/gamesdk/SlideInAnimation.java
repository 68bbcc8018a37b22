/*
 * Moves the view down by the interpolated time times offset. initialize sets offset to the parent
 * height minus the view height, never below 0; e.g. a parent of 800 and a view of 300 give 500.
 */
package gamesdk;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SlideInAnimation extends Animation {
    public float offset;

    @Override
    public final void applyTransformation(float f, Transformation transformation) {
        transformation.getMatrix().setTranslate(0.0f, f * this.offset);
    }

    @Override
    public final void initialize(int i, int i2, int i3, int i4) {
        super.initialize(i, i2, i3, i4);
        this.offset = Math.max(0.0f, (float) (i4 - i2));
    }
}
