/*
 * Handles the outcome of an SMS-login step started from SmsLoginAgreeAction. On success it posts
 * message 0 to the layout's main handler, empties and focuses the code input, and raises the
 * keyboard. On failure it shows the code and message as a tip.
 */
package gamesdk;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public final class InputResetCallback implements HttpCallbackListener {
    public final SmsLoginAgreeAction owner;

    public InputResetCallback(SmsLoginAgreeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        Handler handler = owner.smsLogin.layout.mainHandler;
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
        owner.smsLogin.layout.verifyCodeInput.setText("");
        owner.smsLogin.layout.verifyCodeInput.requestFocus();
        // The keyboard request is deferred 300 ms, so it comes after requestFocus. A null
        // InputMethodManager just skips it.
        owner.smsLogin.layout.verifyCodeInput.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) owner.smsLogin.layout.verifyCodeInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(owner.smsLogin.layout.verifyCodeInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
    }

    @Override
    public final void onFailure(int code, String message) {
        ErrorTipHelper.showMessageWithCode(code, ": ", message, owner.smsLogin.layout.activity, null);
    }
}
