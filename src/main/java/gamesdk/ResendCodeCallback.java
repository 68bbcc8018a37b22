/*
 * Handles the reply to a verification-code resend for the phone login layout reached through
 * owner. A failure only shows "code: message". A success posts message 0 to the layout's
 * mainHandler, empties and focuses the code input, then opens the soft keyboard on it 300 ms
 * later.
 */
package gamesdk;

import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public final class ResendCodeCallback implements HttpCallbackListener {
    public final PhoneLoginEditorListener owner;

    public ResendCodeCallback(PhoneLoginEditorListener phoneLoginEditorListener) {
        this.owner = phoneLoginEditorListener;
    }

    @Override
    public final void onFailure(int i, String str) {
        ErrorTipHelper.showMessageWithCode(i, ": ", str, this.owner.layout.activity, null);
    }

    @Override
    public final void onSuccess() {
        Handler handler = this.owner.layout.mainHandler;
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
        this.owner.layout.verifyCodeInput.setText("");
        this.owner.layout.verifyCodeInput.requestFocus();
        this.owner.layout.verifyCodeInput.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // "input_method" is Context.INPUT_METHOD_SERVICE and flag 1 in showSoftInput is
                // SHOW_IMPLICIT; a null manager skips the keyboard.
                InputMethodManager inputMethodManager = (InputMethodManager) owner.layout.verifyCodeInput.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(owner.layout.verifyCodeInput, 1);
                }
            }
        }, 300L);
    }
}
