/*
 * Handles the reply to a device-verification code request. Both outcomes log the same event with
 * status 1 or 0, a failure also carrying the error code as a string and showing the coded message;
 * a success posts message 0 to the layout's handler, empties and focuses the code input, and
 * raises the keyboard.
 */
package gamesdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

import java.util.HashMap;

public final class DeviceVerifyCallback implements HttpCallbackListener {

    /*
     * Fields
     */

    public final DeviceVerifyLayout layout;

    /*
     * Constructors
     */

    public DeviceVerifyCallback(DeviceVerifyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onFailure(int errorCode, String errmsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 0);
        params.put("errorCode", String.valueOf(errorCode));
        MJGSDKHelper.analytics("sdk_account_verify_get_code_result", params);
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", errmsg, layout.activity, null);
    }

    @Override
    public void onSuccess() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_account_verify_get_code_result", params);
        // obtainMessage(0, 0, 0) sets what, arg1 and arg2 all to zero.
        layout.handler.sendMessage(layout.handler.obtainMessage(0, 0, 0));
        layout.verifyCodeInput.setText("");
        layout.verifyCodeInput.requestFocus();
        // The keyboard request waits 300 ms after focus and is skipped when no input method
        // service is returned.
        layout.verifyCodeInput.postDelayed(() -> {
            InputMethodManager imm =
                    (InputMethodManager) layout.verifyCodeInput.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(layout.verifyCodeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }
}
