/*
 * Handles acceptance of the agreement on the account-link screen. It ticks the layout's agreement
 * box if present, reports sdk_login_agree_click, then calls SmsApiHelper.sendSmsCodeWithDialog
 * with the stored token. The holder supplies the layout, whose activity and dialog manager that
 * call needs.
 */
package gamesdk;

import android.widget.CompoundButton;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;

public final class AgreeClickListener implements ActionCallback {
    public final String token;
    public final AccountLinkEditorListener holder;

    public AgreeClickListener(AccountLinkEditorListener accountLinkEditorListener, String str) {
        this.holder = accountLinkEditorListener;
        this.token = str;
    }

    @Override
    public final void perform() {
        CompoundButton checkBox = this.holder.layout.agreementCheckBox;
        if (checkBox != null) {
            checkBox.setChecked(true);
        }
        HashMap hashMap = new HashMap();
        // Measured from analytics key time 1, so a click 3000 ms after that mark reports 3000.
        hashMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        hashMap.put("source", 4);
        MJGSDKHelper.analytics("sdk_login_agree_click", hashMap);
        AccountLinkLayout accountLinkLayout = this.holder.layout;
        SmsApiHelper.sendSmsCodeWithDialog(accountLinkLayout.activity, 5, this.token, accountLinkLayout.dialogManager, new CodeSentCallback(this));
    }
}
