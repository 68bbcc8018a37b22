/*
 * Makes the IME "next" action on the SMS login screen submit the login. It hides the soft
 * keyboard, clears focus from the code input and calls submitLogin, then returns true so the
 * action is consumed. Any other action returns false and keeps the default handling.
 */
package gamesdk;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class SMSLoginEditorActionListener implements TextView.OnEditorActionListener {

    public final SMSLoginLayout smsLoginLayout;

    public SMSLoginEditorActionListener(SMSLoginLayout smsLoginLayout) {
        this.smsLoginLayout = smsLoginLayout;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            DebugLog.log("Next action pressed");
            // "input_method" is the service name for InputMethodManager; a null manager skips only
            // the keyboard hiding.
            InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }
            this.smsLoginLayout.verifyCodeInput.clearFocus();
            // Submission runs even if the keyboard could not be hidden.
            this.smsLoginLayout.submitLogin();
            return true;
        } else {
            return false;
        }
    }
}
