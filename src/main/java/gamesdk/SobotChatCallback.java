/*
 * On a successful user-config fetch, dismisses the loading dialog and opens the Sobot chat with
 * the returned signature data, VIP level and channel parameters, then starts an environment URL
 * request from retry 0 whose result is only logged. On failure it dismisses the dialog and shows
 * the code and message.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.data.DataManager;
import com.pridevel.gamesdk.protocol.bean.ZcSobotUserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.base.BaseInfo;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.Information;

import java.util.HashMap;

final public class SobotChatCallback implements HttpCallback {
    public final LoadingDialog2 dialog;
    public final Activity activity;

    public SobotChatCallback(LoadingDialog2 dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // 显式转为 ZcSobotUserBean 类型
        ZcSobotUserBean userBean = (ZcSobotUserBean) data;
        // The cast on data above throws ClassCastException unless the success payload is a
        // ZcSobotUserBean.
        String partnerId = userBean.getPartnerId();
        String createTime = userBean.getCreateTime();
        String sign = userBean.getSign();
        Information initMode = new Information();

        initMode.setApp_key(BaseInfo.getZcSobotAppkey());
        //密签信息
        initMode.setSign(sign);
        initMode.setCreateTime(createTime);
        initMode.setPartnerid(partnerId);
        boolean vipFlag = userBean.isVipFlag();
        // VIP users get "1" and their level both on the Information object and in params as
        // user_level; others get "0" and no level.
        if (vipFlag) {
            initMode.setIsVip("1");
            initMode.setVip_level(userBean.getUserLevel());
        } else {
            initMode.setIsVip("0");
        }

        HashMap<String, String> params = new HashMap<>();
        // openid is added only when present, while the channel and platform entries are always
        // put, even when their values are null.
        if (DataManager.getInstance().getOpenId() != null) {
            params.put("openid", DataManager.getInstance().getOpenId());
        }
        params.put("channel_code", BaseInfo.getChannelCode());

        // 添加 sub_channel_code
        params.put("sub_channel_code", BaseInfo.getSubChannelCode());

        // 添加 plat：平台标识
        params.put("plat", BaseInfo.getPlatform());

        if (vipFlag) {
            params.put("user_level", userBean.getUserLevel());
        }

        initMode.setParams(params);
        ZCSobotApi.openZCChat(activity, initMode);

        EnvUrlRequester.requestWithEnvFallback(0, activity, new ResetPasswordCallback());
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // 提示错误信息
        ErrorTipHelper.showMessageWithCode(errorCode, ": ", errorMessage, activity, null);
    }
}
