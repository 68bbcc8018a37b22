/*
 * Reacts to the result of a verification-code request started from an AccountLinkLayout, which it
 * reaches through the owning AccountLinkAgreeListener, and on success readies the code field for
 * typing.
 */
package gamesdk;

import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class AccountLinkCallback2
implements HttpCallbackListener {
    public final AccountLinkAgreeListener owner;

    @Override
    public final void onSuccess() {
        // Result 1 with code 0 marks success, while onFailure reports result 0 with the server's
        // error code after showing the message.
        AccountLinkLayout.reportGetCodeResult(this.owner.layout, 1, 0);
        this.owner.layout.uiHandler.sendMessage(this.owner.layout.uiHandler.obtainMessage(0, 0, 0));
        this.owner.layout.verifyCodeEdit.setText("");
        this.owner.layout.verifyCodeEdit.requestFocus();
        // open the keyboard once the input field has focus
        this.owner.layout.verifyCodeEdit.postDelayed(() -> {
            // "input_method" is the standard input-method service name, flag 1 requests an
            // implicit show, and a null manager is skipped.
            InputMethodManager inputManager = (InputMethodManager)this.owner.layout.verifyCodeEdit.getContext().getSystemService("input_method");
            if (inputManager != null) {
                inputManager.showSoftInput(this.owner.layout.verifyCodeEdit, 1);
            }
        }, 300L);
    }

    @Override
    public final void onFailure(int errorCode, String message) {
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", message, this.owner.layout.activity, null);
        AccountLinkLayout.reportGetCodeResult(this.owner.layout, 0, errorCode);
    }

    public AccountLinkCallback2(AccountLinkAgreeListener owner) {
        this.owner = owner;
    }
}
