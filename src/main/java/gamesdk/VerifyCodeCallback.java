/*
 * Handles the reply to a request for an account-deletion verification code on behalf of a
 * DeleteVerifyLayout, reporting each outcome to analytics under one event name with status 1 or 0.
 * On success it sends message 0 to the layout's handler, clears and focuses the code field, and
 * asks for the soft keyboard 300 ms later. On failure it shows the error code and message in a tip
 * dialog.
 */
package gamesdk;

import android.content.Context;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeleteVerifyLayout;

import java.util.HashMap;
import java.util.Map;

public final class VerifyCodeCallback implements HttpCallbackListener {
    public final DeleteVerifyLayout layout;

    public VerifyCodeCallback(DeleteVerifyLayout deleteVerifyLayout) {
        layout = deleteVerifyLayout;
    }
    @Override
    public void onSuccess() {
        Map<String, Object> successMap = new HashMap<>();
        successMap.put("status", 1);
        MJGSDKHelper.analytics("sdk_game_account_delete_verify_get_code_result", successMap);
        Message codeStartMessage = layout.handler.obtainMessage(0, 0, 0);
        layout.handler.sendMessage(codeStartMessage);
        layout.verifyCodeInput.setText("");
        layout.verifyCodeInput.requestFocus();
        layout.verifyCodeInput.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) layout.verifyCodeInput.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(layout.verifyCodeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        TipDialogHelper.showTipDialog(layout.activity, errorCode+": "+errorMessage, null);
        Map<String, Object> failMap = new HashMap<>();
        failMap.put("status", 0);
        // The error code is recorded as a string, while status stays an integer.
        failMap.put("errorCode", String.valueOf(errorCode));
        MJGSDKHelper.analytics("sdk_game_account_delete_verify_get_code_result", failMap);
    }
}
