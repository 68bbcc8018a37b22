/*
 * Receives the Xiaomi real-name authorization outcome on behalf of RealNameChainHandler. Only a
 * valid result with errCode 1 moves forward: it shows a loading dialog and sends the auth code for
 * server checking. RealNameVerifyCallback then handles the reply and the dialog. Cancel, error, a
 * null or invalid result, or any other errCode reopen the real-name dialog, and errors are also
 * reported as a runtime analytics event.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.xiaomi.ecosys.gameservice.callback.AuthRealNameCallback;
import com.xiaomi.ecosys.gameservice.entry.AuthRealNameResult;

import java.util.HashMap;

// XiaomiRealNameCallback.java - 小米实名认证回调
/**
 * 小米实名认证回调实现类
 * 实现AuthRealNameCallback接口，并实现其所有方法
 * Callback主要返回需要三个结果
 * 1、授权成功，获取CP的实名授权码
 * 2、授权失败，获取错误码和错误信息
 * 3、用户取消授权
 */
public final class XiaomiRealNameCallback implements AuthRealNameCallback {
    public final RealNameChainHandler flowHandler;
    public final Activity activity;

    /**
     * 构造函数
     * @param flowHandler 实名认证流程处理器
     * @param activity 所属Activity
     */
    public XiaomiRealNameCallback(RealNameChainHandler flowHandler, Activity activity) {
        this.flowHandler = flowHandler;
        this.activity = activity;
    }

    @Override
    public void onAuthCancel() {
        DebugLog.log("实名授权取消");
        flowHandler.showRealNameDialog(activity);
    }

    @Override
    public void onAuthSuccess(AuthRealNameResult authRealNameResult) {
        if (authRealNameResult != null && authRealNameResult.isValid()) {
            int errCode = authRealNameResult.getErrCode();
            String errMsg = authRealNameResult.getErrMsg();
            String authCode = authRealNameResult.getAuthCode();
            StringBuilder info = new StringBuilder();
            info.append("errCode = ").append(errCode)
                    .append(" ,errMsg = ").append(errMsg)
                    .append(" ,authCode = ").append(authCode)
                    .append(" ,expireTime = ").append(authRealNameResult.getExpireTime());
            DebugLog.log(info.toString());
            // errCode 1 is the only code that proceeds. The loading dialog is passed to
            // RealNameVerifyCallback, which dismisses it when the reply arrives.
            if (errCode == 1) {
                LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
                loadingDialog.show();
                ComplianceAuthRequest.requestComplianceAuth(0, authCode, new RealNameVerifyCallback(this, loadingDialog));
                // Returning here keeps the fallback dialog below from showing while the request is
                // pending.
                return;
            }
        }
        flowHandler.showRealNameDialog(activity);
    }

    @Override
    public void onError(int errCode, String errMsg) {
        HashMap<String, Object> errorParams = new HashMap<>();
        // Both the code and the message are folded into one errorMsg text for the analytics event.
        errorParams.put("errorMsg", "xiaomi authRealNameInfo onError, errCode = " + errCode + " ,errMsg = " + errMsg);
        MJGSDKHelper.analytics("sdk_runtime_error_sdk_realname_chain_xiaomi_auth_error", errorParams);
        DebugLog.log("实名授权失败 errCode:" + errCode + " ,errMsg = " + errMsg);
        flowHandler.showRealNameDialog(activity);
    }
}
