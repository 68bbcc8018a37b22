/*
 * Runs when the user accepts the agreement prompt during SMS login. It ticks the agreement box,
 * logs an agree click with source 1, and reports the get-code click. It then sends an SMS code of
 * type 2 for the stored channel, passing an InputResetCallback to receive the result.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;

public final class SmsLoginAgreeAction implements ActionCallback {
    public final String channel;
    public final PhoneLoginEditorListener smsLogin;

    public SmsLoginAgreeAction(PhoneLoginEditorListener phoneLoginEditorListener, String str) {
        this.smsLogin = phoneLoginEditorListener;
        this.channel = str;
    }

    @Override
    public final void perform() {
        this.smsLogin.layout.agreementCheckBox.setChecked(true);
        HashMap hashMap = new HashMap();
        hashMap.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
        hashMap.put("source", 1);
        MJGSDKHelper.analytics("sdk_login_agree_click", hashMap);
        this.smsLogin.layout.reportGetCodeClick();
        SMSLoginLayout sMSLoginLayout = this.smsLogin.layout;
        SmsApiHelper.sendSmsCodeWithDialog(sMSLoginLayout.activity, 2, this.channel, sMSLoginLayout.layoutController, new InputResetCallback(this));
    }
}
