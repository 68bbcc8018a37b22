/*
 * Holds the text, button labels, click tasks and flags for a tip dialog, which show turns into a
 * TipDialogFragment. The caller fills the public fields first and then calls show with the
 * activity.
 */
package gamesdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Confirm dialog configuration
 */
public final class ConfirmDialogConfig {
    
    public String tipText;
    public boolean tipDescLeft;
    
    public String negativeButtonName;
    public ThrottledClickListener primaryTask;
    
    public String positiveCallBackButtonName;
    public ThrottledClickListener secondaryTask;
    
    public String neutralButtonName;
    public ThrottledClickListener tertiaryTask;
    
    // Whether to clear previous dialogs before showing this dialog
    public boolean clearPreviousDialogs;
    
    /**
     * Show the dialog
     */
    public final void show(Activity activity) {
        // A missing, finishing or destroyed activity shows nothing and reports no error.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        
        TipDialogFragment fragment = new TipDialogFragment();
        
        // Clear previous dialogs if specified
        if (clearPreviousDialogs) {
            // The stack is cleared before the new fragment is shown, so the new dialog is not
            // removed along with the old ones.
            BaseDialogFragment.clearDialogStack(activity.getFragmentManager());
        }
        
        // The whole config reaches the fragment through this holder. The bundle below carries only
        // texts and the alignment flag.
        fragment.dialogParams = new ConfirmDialogHolder(this);
        
        Bundle arguments = new Bundle();
        // title and positiveButtonName are always null here.
        arguments.putString("title", null);
        arguments.putString("tipDesc", tipText);
        arguments.putBoolean("tipDescLeft", tipDescLeft);
        arguments.putString("positiveButtonName", null);
        arguments.putString("negativeButtonName", negativeButtonName);
        arguments.putString("neutralButtonName", neutralButtonName);
        arguments.putString("positiveCallBackButtonName", positiveCallBackButtonName);
        fragment.setArguments(arguments);
        
        fragment.showDialog(activity.getFragmentManager(), fragment);
    }
}
