/*
 * Clickable text span drawn in orange with no underline. Setting highlighted switches to the
 * darker shade; subclasses supply onClick.
 */
package gamesdk;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 链接颜色为橙色的 ClickableSpan
 */
public abstract class LinkClickableSpan extends ClickableSpan {
    public boolean highlighted;

    public LinkClickableSpan(int ignored) {
        this();
    }

    public LinkClickableSpan() {
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // super sets the default link color and underline; the next two lines override both.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor(highlighted ? "#CB670F" : "#EF903D"));
        ds.setUnderlineText(false);
    }
}
