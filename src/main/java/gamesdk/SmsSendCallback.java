/*
 * Runs after the risk SDK reports a verification SMS as sent for SMSVerifyLayout. It posts message
 * 0 to the layout's handler, clears and focuses the code input, and 300 ms later asks the input
 * method service to show the keyboard with SHOW_IMPLICIT (flag 1).
 */
package gamesdk;

import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.risk.helper.MJRiskCallback;

public final class SmsSendCallback implements MJRiskCallback.SendMsgCallback {
    public final SMSVerifyLayout layout;

    public SmsSendCallback(SMSVerifyLayout sMSVerifyLayout) {
        this.layout = sMSVerifyLayout;
    }

    @Override
    public final void onSuccess() {
        Handler handler = this.layout.handler;
        // obtainMessage(0, 0, 0) sets what, arg1 and arg2 all to 0.
        handler.sendMessage(handler.obtainMessage(0, 0, 0));
        this.layout.verifyCodeInput.setText("");
        this.layout.verifyCodeInput.requestFocus();
        this.layout.verifyCodeInput.postDelayed(new Runnable() {
            @Override
            public final void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) layout.verifyCodeInput.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(layout.verifyCodeInput, 1);
                }
            }
        }, 300L);
    }
}
