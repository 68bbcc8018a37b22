package gamesdk;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

public final class InputResetCallback implements LoginCallback {
    public final SmsLoginAgreeAction owner;

    public InputResetCallback(SmsLoginAgreeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess() {
        Handler handler = owner.smsLogin.accountLinkLayout.uiHandler;
        // what, arg1 and arg2 are all 0.
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
        owner.smsLogin.accountLinkLayout.phoneNumberLayout.setText("");
        owner.smsLogin.accountLinkLayout.phoneNumberLayout.requestFocus();
        owner.smsLogin.accountLinkLayout.phoneNumberLayout.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) owner.smsLogin.accountLinkLayout.phoneNumberLayout.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.showSoftInput(owner.smsLogin.accountLinkLayout.phoneNumberLayout, InputMethodManager.SHOW_IMPLICIT);
        }, 300L);
    }

    @Override
    public final void onFailure(int code, String message) {
        ErrorTipHelper.showTip(code, ": ", message, owner.smsLogin.accountLinkLayout.activity, null);
    }
}
