/*
 * Dialog key listener that swallows the back key so it cannot close the dialog, and lets every
 * other key through.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener3 implements DialogInterface.OnKeyListener {

    // Consumes the back key (4 = KEYCODE_BACK)
    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return keyCode == 4;
    }
}
