/*
 * Handles the keyboard "next" action on the phone-number field of the account-link screen and
 * starts sending an SMS code. It stops early while a countdown runs, when the number is not 11
 * characters long, or when the validator rejects it, in which case a tip is shown. It then hides
 * the keyboard and either sends the code at once or first shows a policy double-check overlay,
 * depending on the bind scene and the agreement checkbox.
 */
package gamesdk;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;

public final class AccountLinkEditorListener implements TextView.OnEditorActionListener {
    public final AccountLinkLayout layout;

    public AccountLinkEditorListener(AccountLinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        // While the countdown runs the action is ignored, so pressing "next" again does not start
        // a second send.
        if (layout.isCountingDown) {
            return false;
        }

        final String phone = layout.phoneNumberEdit.getText().toString();

        // Only input of exactly 11 characters goes on; anything shorter or longer returns false,
        // so the editor's default action runs and no tip appears.
        if (phone.length() != 11) {
            return false;
        }

        // Returning true after the tip consumes the action, so the default "next" handling does
        // not run for a rejected number.
        if (!PhoneNumberValidator.isValid(phone)) {
            TipDialogHelper.showTipDialog(layout.activity, ResourceUtils2.getStringByName(layout.activity, "pridevel_gamesdk_toast_input_phone_number"), null);
            return true;
        }

        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        layout.phoneNumberEdit.clearFocus();

        // 检查是否需要同意协议
        boolean needAgreement = layout.bindScene != 4 &&
                (layout.agreementCheckBox == null || !layout.agreementCheckBox.isChecked());

        // Bind scene 4 never asks for agreement; in other scenes a missing checkbox counts the
        // same as an unchecked one.
        if (needAgreement) {
            // 显示协议确认对话框
            layout.dialogManager.listener = new AgreeClickListener(AccountLinkEditorListener.this, phone);
            // The manager's listener was set just above, before the overlay is shown, so agreeing
            // can carry on the send with this same phone number.
            PolicyDoubleCheckLayout dialogView = new PolicyDoubleCheckLayout(layout.activity, layout.dialogManager, "");
            layout.dialogManager.showOverlay(dialogView);
        } else {
            // 无需再确认协议,直接发送
            SmsApiHelper.sendSmsCodeWithDialog(layout.activity, 5, phone, layout.dialogManager, new AccountLinkCallback(AccountLinkEditorListener.this));
        }

        return true;
    }


}
