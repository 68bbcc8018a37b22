/*
 * A popup window whose dismiss() is ignored while dismissEnabled is false; dismissImmediately()
 * closes it regardless of the flag.
 */
package gamesdk;

import android.view.View;
import android.widget.PopupWindow;

public final class DismissGuardPopupWindow extends PopupWindow {
    public boolean dismissEnabled = true;

    public DismissGuardPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * Calls the parent dismiss directly, skipping the flag check in the override below.
     */
    public void dismissImmediately() {
        super.dismiss();
    }

    @Override
    public void dismiss() {
        if (dismissEnabled) {
            super.dismiss();
        }
    }
}
