/*
 * Turns the keyboard's Next action on the SMS verify screen into a submit.
 */
package gamesdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;

public final class SMSVerifyEditorActionListener implements TextView.OnEditorActionListener {

    /*
     * Fields
     */

    public final SMSVerifyLayout layout;

    /*
     * Constructors
     */

    public SMSVerifyEditorActionListener(SMSVerifyLayout layout) {
        this.layout = layout;
    }

    /*
     * Methods
     */

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Next clears the input's focus before submitting and returns true to consume the action;
        // any other action returns false, leaving default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            DebugLog.log("Next action pressed");
            layout.verifyCodeInput.clearFocus();
            layout.submitVerify(v);
            return true;
        }
        return false;
    }
    
}
