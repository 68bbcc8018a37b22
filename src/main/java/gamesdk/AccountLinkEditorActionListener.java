/*
 * Lets the keyboard's Next action on the account link layout submit the bind request, by clearing
 * focus from the verification code field and calling the layout's bind click handler with the text
 * view.
 */
package gamesdk;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkEditorActionListener implements TextView.OnEditorActionListener {
    public final AccountLinkLayout linkLayout;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returning true consumes IME_ACTION_NEXT; any other action returns
        // false and gets default handling.
        if (i == EditorInfo.IME_ACTION_NEXT) {
            DebugLog.log("Next action pressed");
            // Focus is cleared before binding, so the code field no longer holds focus when
            // onBindClick runs.
            this.linkLayout.verifyCodeEdit.clearFocus();
            this.linkLayout.onBindClick(textView);
            return true;
        }
        return false;
    }

    public AccountLinkEditorActionListener(AccountLinkLayout accountLinkLayout) {
        this.linkLayout = accountLinkLayout;
    }
}
