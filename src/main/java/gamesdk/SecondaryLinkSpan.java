/*
 * Clickable span drawn in orange without underline; subclasses provide onClick.
 */
package gamesdk;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 链接颜色为橙色的 ClickableSpan
 */
public abstract class SecondaryLinkSpan extends ClickableSpan {
    public boolean highlighted;

    public SecondaryLinkSpan(int ignored) {
        this();
    }

    public SecondaryLinkSpan() {
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // #CB670F is used while highlighted is true, #EF903D otherwise; both replace the color set
        // by super.
        ds.setColor(Color.parseColor(highlighted ? "#CB670F" : "#EF903D"));
        ds.setUnderlineText(false);
    }
}
