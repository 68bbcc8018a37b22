/*
 * Runs when the user accepts the agreement from the account-link popup. It ticks the popup's
 * agreement box and logs an agreement-click event with source 4 and the time since analytics key
 * time 1. It then sends a scene-5 SMS code for the stored text through the popup's dialog manager,
 * and AccountLinkCallback2 receives the result.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 同意账户同步协议
 */
public final class AccountLinkAgreeListener implements ActionCallback {

    public final String text;

    /**
     * 账户同步弹窗
     */
    public final AccountLinkLayout layout;

    public AccountLinkAgreeListener(AccountLinkLayout layout, String text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public final void perform() {
        // The popup may have no check box, so it is only ticked when one is present.
        if (this.layout.agreementCheckBox != null) {
            this.layout.agreementCheckBox.setChecked(true);
        }
        Map<String, Object> params = new HashMap<>();
        // 触发耗时
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // 来源
        params.put("source", 4);
        MJGSDKHelper.analytics("sdk_login_agree_click", params);
        SmsApiHelper.sendSmsCodeWithDialog(this.layout.activity, 5, this.text, this.layout.dialogManager, new AccountLinkCallback2(this));
    }
}
