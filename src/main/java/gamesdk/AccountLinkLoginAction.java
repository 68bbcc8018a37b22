/*
 * Runs the phone-and-code binding of the account link page once the agreement is accepted: perform
 * ticks the agreement box, logs the click, then binds with the phone and code captured at
 * construction.
 */
package gamesdk;

import android.widget.CompoundButton;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号关联页同意协议后的回调
 */
public final class AccountLinkLoginAction implements ActionCallback {

    public final AccountLinkLayout layout;
    public final String phone;
    public final String code;

    public AccountLinkLoginAction(AccountLinkLayout layout, String phone, String code) {
        this.layout = layout;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void perform() {
        CompoundButton agreementCheckBox = layout.agreementCheckBox;
        if (agreementCheckBox != null) {
            agreementCheckBox.setChecked(true);
        }

        Map<String, Object> props = new HashMap<>();
        // time is the milliseconds elapsed since the timestamp MJAnalytics holds under key 1;
        // source 4 is the same value the channel-binding agree action reports.
        props.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        props.put("source", 4);
        MJGSDKHelper.analytics("sdk_login_agree_click", props);

        layout.bindPhoneWithCode(phone, code, layout.bindScene);
    }
}
