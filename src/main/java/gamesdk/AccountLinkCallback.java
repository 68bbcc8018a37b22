/*
 * Handles the reply to a verification-code request on the account-link screen, reaching every view
 * and handler through the owner's layout. A failure shows the coded error and reports result 0
 * with the error code; a success reports result 1, posts message 0 to the layout's UI handler,
 * empties and focuses the code field, then raises the keyboard.
 */
package gamesdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkCallback implements HttpCallbackListener {

    /*
     * Fields
     */

    public final AccountLinkEditorListener owner;

    /*
     * Constructors
     */

    public AccountLinkCallback(AccountLinkEditorListener owner) {
        this.owner = owner;
    }

    /*
     * Methods
     */

    @Override
    public void onFailure(int errorCode, String errmsg) {
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", errmsg, owner.layout.activity, null);
        AccountLinkLayout.reportGetCodeResult(owner.layout, 0, errorCode);
    }

    @Override
    public void onSuccess() {

        AccountLinkLayout.reportGetCodeResult(owner.layout, 1, 0);
        owner.layout.uiHandler.sendMessage(owner.layout.uiHandler.obtainMessage(0, 0, 0));
        owner.layout.verifyCodeEdit.setText("");
        owner.layout.verifyCodeEdit.requestFocus();
        // The keyboard is requested 300 ms after focus rather than at once, and only if the input
        // method service is returned.
        owner.layout.verifyCodeEdit.postDelayed(() -> {
            InputMethodManager imm =
                    (InputMethodManager) owner.layout.verifyCodeEdit
                            .getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(owner.layout.verifyCodeEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
}
