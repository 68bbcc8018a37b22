/*
 * Handles the result of asking the server for a verification code on the account-deletion verify
 * screen. On success it logs a status 1 event, sends message what 0 to the layout's handler, then
 * clears, focuses and opens the keyboard on the code input. On failure it shows code and error in
 * a tip dialog and logs status 0 with the code.
 */
package gamesdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

import java.util.HashMap;
import java.util.Map;

public final class DeleteVerifyCallback implements HttpCallbackListener {
    public final DeleteVerifyLayout layout;

    public DeleteVerifyCallback(DeleteVerifyLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onSuccess() {
        Map<String, Object> params = new HashMap<>();
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_account_delete_verify_get_code_result", params);
        // The message is sent before the input is reset, so the handler's work starts first.
        layout.handler.sendMessage(layout.handler.obtainMessage(0, 0, 0));
        layout.verifyCodeInput.setText("");
        layout.verifyCodeInput.requestFocus();
        // The 300 ms delay lets the input take focus before the keyboard is requested.
        layout.verifyCodeInput.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) layout.verifyCodeInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.showSoftInput(layout.verifyCodeInput, InputMethodManager.SHOW_IMPLICIT);
        }, 300);
    }

    @Override
    public final void onFailure(int code, String error) {
        TipDialogHelper.showTipDialog(layout.activity, code + ": " + error, null);
        Map<String, Object> params = new HashMap<>();
        params.put("status", 0);
        params.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_account_delete_verify_get_code_result", params);
    }
}
