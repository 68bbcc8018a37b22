/*
 * Moves focus from the first password field to the second when the keyboard's Next action fires,
 * and asks the input method to show the keyboard for it 300 ms later. Returning true consumes
 * Next. Every other action returns false and is left to default handling.
 */
package gamesdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class ResetPwdEditorActionListener implements TextView.OnEditorActionListener
{
    public final ResetPwdLayout layout;

    public ResetPwdEditorActionListener(ResetPwdLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        if (actionId == EditorInfo.IME_ACTION_NEXT)
        {
            layout.secondPasswordEdit.requestFocus();
            layout.secondPasswordEdit.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) layout.secondPasswordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                {
                    // A null InputMethodManager is skipped, so no keyboard request is made in that
                    // case.
                    imm.showSoftInput(layout.secondPasswordEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 300);
            return true;
        }
        return false;
    }
}
