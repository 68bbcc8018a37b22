/*
 * Treats the keyboard's Next action as a submit: it clears focus from the second password field
 * and calls submitReset with the editor view. Returning true consumes the action; any other action
 * returns false and gets the default handling.
 */
package gamesdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdEditorListener implements TextView.OnEditorActionListener {
    public final ResetPwdLayout layout;

    public ResetPwdEditorListener(ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            layout.secondPasswordEdit.clearFocus();
            layout.submitReset(v);
            return true;
        }
        return false;
    }
}
