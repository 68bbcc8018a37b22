/*
 * Analytics are sent only when the layout has an SDK callback, while the handler message, the
 * field reset and the error tip happen either way. On success the code field is cleared and
 * focused before the keyboard is requested.
 */
package gamesdk;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

import java.util.HashMap;

/**
 * Callback for the reset-password "send SMS code" flow:
 * <ul>
 *   <li>{@link #onFailure} – report analytics, show error tip</li>
 *   <li>{@link #onSuccess} – report analytics, notify the layout's handler and
 *       show keyboard for the SMS code input</li>
 * </ul>
 */
public final class ResetCodeCallback implements HttpCallbackListener {

    public final ResetPwdLayout layout;

    public ResetCodeCallback(ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess() {
        if (layout.sdkCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", 1);
            MJGSDKHelper.analytics("sdk_reset_password_get_code_result", params);
        }

        // Sends message 0 with both arguments 0 to the layout's main-thread handler.
        layout.mainHandler.sendMessage(layout.mainHandler.obtainMessage(0, 0, 0));

        // 清空验证码输入
        layout.verifyCodeEdit.setText("");
        // Focus is requested before the delayed keyboard call, because showSoftInput acts on the
        // focused view.
        layout.verifyCodeEdit.requestFocus();
        // The keyboard request waits 300 ms, giving the focus request time to take effect first.
        layout.verifyCodeEdit.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) layout.verifyCodeEdit
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(layout.verifyCodeEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 300);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        if (layout.sdkCallback != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("status", 0);
            params.put("errorCode", String.valueOf(errorCode));
            MJGSDKHelper.analytics("sdk_reset_password_get_code_result", params);
        }
        // The tip is shown whether or not the SDK callback exists.
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", msg, layout.activity, null);
    }
}
