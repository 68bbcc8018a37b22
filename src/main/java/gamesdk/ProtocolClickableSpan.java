/*
 * Abstract clickable span base for protocol links. It draws its text in one of two fixed colors,
 * chosen by highlighted, with no underline.
 */
package gamesdk;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

// ProtocolClickableSpan.java - 协议可点击Span
public abstract class ProtocolClickableSpan extends ClickableSpan {
    public boolean highlighted;

    /**
     * The int argument is ignored, and the call only delegates to the no-argument constructor.
     */
    public ProtocolClickableSpan(int unused) {
        this();
    }

    public ProtocolClickableSpan() {

    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor(this.highlighted ? "#CB670F" : "#EF903D"));
        ds.setUnderlineText(false);
    }
}
