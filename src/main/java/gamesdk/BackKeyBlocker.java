/*
 * Key listener that returns true only for the back key, so a dialog using it swallows back presses
 * and passes every other key on.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

// BackKeyBlocker.java - 返回键阻止器
public final class BackKeyBlocker implements DialogInterface.OnKeyListener {
    public BackKeyBlocker() {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
