package gamesdk;

import android.app.Dialog;

public abstract class DialogUtils {
    /**
     * Dismisses a showing dialog; a null or already closed one is left alone.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
