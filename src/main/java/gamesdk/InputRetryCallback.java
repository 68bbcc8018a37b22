/*
 * Handles a request result for the layout reached through SmsAgreeListener. On failure it shows
 * the error code and message. On success it resets the code input for a new entry.
 */
package gamesdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 重新输入重试登录回调
 */
public final class InputRetryCallback implements HttpCallbackListener {

    public final SmsAgreeListener owner;

    public InputRetryCallback(SmsAgreeListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onFailure(int errCode, String msg) {
        ErrorTipHelper.showMessageWithCode(errCode, ": ", msg, owner.layout.activity, null);
    }

    @Override
    public final void onSuccess() {
        // Sends what 0, with both args 0, to the layout's mainHandler before the input is reset.
        owner.layout.mainHandler.sendMessage(
                owner.layout.mainHandler.obtainMessage(0, 0, 0)
        );
        // 清空输入框并重新获取焦点
        owner.layout.verifyCodeInput.setText("");
        owner.layout.verifyCodeInput.requestFocus();
        // The keyboard is requested 300 ms after the focus request, on the input view's own queue.
        // A null InputMethodManager skips it.
        owner.layout.verifyCodeInput.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) owner.layout.verifyCodeInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(owner.layout.verifyCodeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300L);
    }
}
