/*
 * Base clickable span for link text: it draws in the darker orange while highlighted and the
 * lighter orange otherwise, with no underline. Subclasses supply the click action.
 */
package gamesdk;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 自定义ClickableSpan
 */
public abstract class ColoredClickableSpan2 extends ClickableSpan {

    public boolean highlighted;

    /**
     * The int argument is ignored; this constructor only delegates to the no-argument one.
     */
    public ColoredClickableSpan2(int ignored) {
        this();
    }

    public ColoredClickableSpan2() {
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        String color;
        if (this.highlighted) {
            color = "#CB670F";
        } else {
            color = "#EF903D";
        }
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
    }
}
