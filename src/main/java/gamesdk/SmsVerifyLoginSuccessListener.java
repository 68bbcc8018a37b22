/*
 * After SMS verification succeeds in the history-login risk flow, logs the user's uid. It then
 * logs in through HistoryLoginLayout.loginWithUser with the layout, user and scene stored on the
 * HistoryLoginCallback.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.HistoryLoginLayout;

public final class SmsVerifyLoginSuccessListener implements OnSuccessCallback {
    public final HistoryLoginRiskCallback loginFlow;

    public SmsVerifyLoginSuccessListener(HistoryLoginRiskCallback loginFlow) {
        this.loginFlow = loginFlow;
    }

    @Override
    public final void onSuccess() {
        DebugLog.log("SMSVerify onSuccess, loginUser uid = " + loginFlow.historyLogin.userBean.getUid());
        HistoryLoginCallback historyLoginCallback = loginFlow.historyLogin;
        HistoryLoginLayout.loginWithUser(historyLoginCallback.loginLayout, historyLoginCallback.userBean, historyLoginCallback.scene);
    }
}
