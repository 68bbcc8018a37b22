/*
 * Lets the keyboard's Next action submit the device verification code: it clears focus from the
 * code input, calls submitVerifyCode with the triggering view and consumes the action, while any
 * other action returns false so default handling applies.
 */
package gamesdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.DeviceVerifyLayout;

public final class DeviceVerifyEditorListener implements TextView.OnEditorActionListener {

    public final DeviceVerifyLayout layout;

    public DeviceVerifyEditorListener(DeviceVerifyLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            DebugLog.log("Next action pressed");
            layout.verifyCodeInput.clearFocus();
            layout.submitVerifyCode(v);
            return true;
        }
        return false;
    }
}
