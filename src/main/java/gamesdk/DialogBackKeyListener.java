/*
 * Intercepts keys on a tip dialog. The back key is always consumed, and the dialog back stack is
 * popped only when the button text equals the localized back-button string.
 */
package gamesdk;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public final TipDialogFragment controller;
    public final String defaultBtnText;

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is the back key; any other key returns false and gets default handling.
        if (keyCode == 4) {
            if ((this.defaultBtnText != null) && (this.defaultBtnText.equals(ResourceUtils2.getStringByName(this.controller.activity, "pridevel_gamesdk_button_text_back")))) {
                BaseDialogFragment.popDialogBackStack(this.controller.fragmentManager);
            }
            return true;
        }
        return false;
    }

    public DialogBackKeyListener(TipDialogFragment tipDialogFragment, String btnText) {
        this.controller = tipDialogFragment;
        this.defaultBtnText = btnText;
    }
}
