/*
 * Handles the result of the verification code request on the account-link screen, reaching the
 * AccountLinkLayout through the holder chain. Both outcomes report to the layout: 1 with code 0 on
 * success, 0 with the error code on failure. Success also sends message 0 to the layout's handler,
 * empties and focuses the code field, and raises the keyboard shortly after.
 */
package gamesdk;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

public final class CodeSentCallback implements HttpCallbackListener {

    public final AgreeClickListener holder;

    public CodeSentCallback(final AgreeClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onFailure(final int errorCode, final String description) {
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", description, this.holder.holder.layout.activity, null);
        AccountLinkLayout.reportGetCodeResult(this.holder.holder.layout, 0, errorCode);
    }

    @Override
    public void onSuccess() {
        AccountLinkLayout.reportGetCodeResult(this.holder.holder.layout, 1, 0);
        Handler handler = this.holder.holder.layout.uiHandler;
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
        this.holder.holder.layout.verifyCodeEdit.setText("");
        this.holder.holder.layout.verifyCodeEdit.requestFocus();
        // The keyboard is requested 300 ms after focus is requested. Flag 1 is
        // InputMethodManager.SHOW_IMPLICIT.
        this.holder.holder.layout.verifyCodeEdit.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) this.holder.holder.layout.verifyCodeEdit.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.holder.holder.layout.verifyCodeEdit, 1);
            }
        }, 300L);
    }
}
