/*
 * Lets the keyboard's Next action on the reset-password phone field request a verification code.
 */
package gamesdk;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

public final class PhoneInputEditorListener implements TextView.OnEditorActionListener {

    public final ResetPwdLayout layout;

    public PhoneInputEditorListener(ResetPwdLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean actionConsumed = false;
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            // While a countdown runs the action is not consumed, so no second code request starts.
            if (layout.isCountingDown) return false;
            final String phoneNumber = layout.phoneNumberEdit.getText().toString();
            // Only 11-character input is acted on; shorter or longer input returns false and
            // leaves default handling. An 11-character number rejected by PhoneNumberValidator
            // shows a tip but is still consumed.
            if (phoneNumber.length() == 11) {
                if (!PhoneNumberValidator.isValid(phoneNumber)) {
                    TipDialogHelper.showTipDialog(layout.activity,
                            ResourceUtils2.getStringByName(layout.activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                } else {
                    layout.phoneNumberEdit.clearFocus();
                    layout.requestVerifyCode(phoneNumber, v);
                }
                actionConsumed = true;
            }
        }
        return actionConsumed;
    }
}
