/*
 * Agreement action for SMS login: ticks the agreement box, reports the agree click with source 1,
 * then logs in with the phone and code captured at construction.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;
import java.util.Map;

/**
 *  手机登录
 */
public final class SmsAgreeAction implements ActionCallback{

    public final SMSLoginLayout smsLayout;
    public final String phone;
    public final String code;

    public SmsAgreeAction(SMSLoginLayout smsLayout, String phone, String code) {
        this.smsLayout = smsLayout;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void perform() {
        // Unlike the account link actions there is no null check here, so the layout must already
        // have its checkbox.
        smsLayout.agreementCheckBox.setChecked(true);

        Map<String, Object> props = new HashMap<>();
        props.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        props.put("source", 1);
        MJGSDKHelper.analytics("sdk_login_agree_click", props);
        smsLayout.loginWithCode(phone, code);
    }
}
