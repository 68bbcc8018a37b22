/*
 * Runs when the user accepts the agreement before requesting an SMS login code. It ticks the
 * agreement box, logs an agreement click with source 1 and reports the get-code click. It then
 * sends a scene-2 SMS code for the entered phone number, and InputRetryCallback receives the
 * result.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 同意协议并发送短信
 */
public final class SmsAgreeListener implements ActionCallback {
    /**
     * 输入的手机号
     */
    public final String text;

    /**
     * 手机号登录视图
     */
    public final SMSLoginLayout layout;

    public SmsAgreeListener(SMSLoginLayout layout, String text) {
        this.layout = layout;
        this.text = text;
    }

    @Override
    public final void perform() {
        this.layout.agreementCheckBox.setChecked(true);
        Map<String, Object> params = new HashMap<>();
        // 触发耗时
        params.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        // 来源
        params.put("source", 1);
        MJGSDKHelper.analytics("sdk_login_agree_click", params);
        this.layout.reportGetCodeClick();
        SmsApiHelper.sendSmsCodeWithDialog(this.layout.activity, 2, this.text, this.layout.layoutController, new InputRetryCallback(this));
    }
}
