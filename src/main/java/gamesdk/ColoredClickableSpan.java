/*
 * Provides a clickable text span whose color follows its selected flag and which is drawn without
 * an underline; subclasses supply the click action.
 */
package gamesdk;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Helper: ClickableSpan with color support
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    public boolean selected;

    public ColoredClickableSpan(int ignored) {
        this();
    }

    public ColoredClickableSpan() {}

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The superclass runs first, so the fixed color and the underline setting below override
        // its defaults.
        super.updateDrawState(ds);
        // Use the selected state to determine color
        String colorStr = selected ? "#CB670F" : "#EF903D";
        ds.setColor(Color.parseColor(colorStr));
        ds.setUnderlineText(false);
    }
}
