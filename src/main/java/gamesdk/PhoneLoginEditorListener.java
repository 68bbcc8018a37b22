/*
 * Handles the keyboard's Next action on the SMS login phone field and starts a verification code
 * request when the number is acceptable. An 11-character number that fails validation gets a tip.
 * A valid one closes the keyboard and either sends the code straight away or first goes through
 * the policy double-check overlay, with an action that keeps the phone number for later.
 */
package gamesdk;

import android.view.inputmethod.EditorInfo;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

public final class PhoneLoginEditorListener implements TextView.OnEditorActionListener {

    public PhoneLoginEditorListener(SMSLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Handles only IME_ACTION_NEXT, and only while isCountingDown is false.
        if ((actionId == EditorInfo.IME_ACTION_NEXT) && (!this.layout.isCountingDown)) {
            String phone = this.layout.phoneInput.getText().toString();
            // Only an 11-character entry is handled. Any other length returns false, so the
            // editor's default Next behaviour applies.
            if (phone.length() == 11) {
                if (!PhoneNumberValidator.isValid(phone)) {
                    TipDialogHelper.showTipDialog(this.layout.activity,
                            ResourceUtils2.getStringByName(this.layout.activity, "pridevel_gamesdk_toast_input_phone_number"), null);
                } else {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService("input_method");
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    this.layout.phoneInput.clearFocus();
                    // Policy not yet accepted: ask for it first, then continue with the code request
                    if (!this.layout.agreementCheckBox.isChecked()) {
                        // Storing the action on the shared layout controller replaces any listener
                        // set there earlier.
                        this.layout.layoutController.listener = new SmsLoginAgreeAction(this, phone);

                        PolicyDoubleCheckLayout policyCheckLayout = new PolicyDoubleCheckLayout(this.layout.activity, this.layout.layoutController, "");
                        this.layout.layoutController.showOverlay(policyCheckLayout);
                    } else {
                        // The get-code click is reported before the code request goes out.
                        // ResendCodeCallback receives the request's result.
                        this.layout.reportGetCodeClick();
                        SmsApiHelper.sendSmsCodeWithDialog(this.layout.activity, 2, phone, this.layout.layoutController, new ResendCodeCallback(this));
                    }
                }
                // The action is consumed whether or not the number passed validation.
                return true;
            }
        }
        return false;
    }

    public final SMSLoginLayout layout;
}
