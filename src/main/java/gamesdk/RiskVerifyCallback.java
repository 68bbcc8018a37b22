/*
 * Risk verification outcomes for SMS code login: success resumes the owner's login, while errors,
 * rejections and SMS check results show a tip dialog on the owner layout's activity; failure does
 * nothing.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.risk.helper.MJRiskCallback;

final public class RiskVerifyCallback implements MJRiskCallback.RiskCallback {
    public final SmsLoginRiskCallback owner;
    public final String phone;

    public RiskVerifyCallback(SmsLoginRiskCallback owner, String phone) {
        this.owner = owner;
        this.phone = phone;
    }

    @Override
    public void onVerifySuccess() {
        // 风控验证成功，继续执行登录逻辑
        SMSLoginLayout smsLayout = owner.smsLayout;
        // Uses the owner's phone and country code, not this object's phone field.
        smsLayout.loginWithCode(owner.phone, owner.countryCode);
    }

    @Override
    public void onVerifyFailed() {
    }

    @Override
    public void onError() {
        // The template placeholder is replaced with the interface name before the -10002 prefix is
        // added.
        String tipMessage = "${interface}失败，请稍后重试".replace("${interface}", "短信验证码登录");
        String errMsg = "-10002: " + tipMessage;
        TipDialogHelper.showTipDialog(owner.smsLayout.activity, errMsg, null);
    }

    @Override
    public void onReject(String message) {
        TipDialogHelper.showTipDialog(owner.smsLayout.activity, message, null);
    }

    /**
     * 短信验证码校验时显示错误码以及构造时传入的信息
     *
     * @param errorMessage
     */
    @Override
    public void onSmsCheck(String errorMessage) {
        String errMsg = "32000: " + phone;
        TipDialogHelper.showTipDialog(owner.smsLayout.activity, errMsg, null);
    }
}
