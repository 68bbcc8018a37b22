/*
 * One step of a login chain that checks the session user's real-name state. State 0 passes to the
 * next handler, and state 1 shows a wait notice whose confirm button runs LoginOpenAction. Any
 * other state starts verification. On channel C003, when the Xiaomi SDK is present and supports
 * the device, the Xiaomi game service does it; otherwise the overlay dialog opens.
 * sdk_realname_start is logged with the time since key time 1: status 0 for verified users, status
 * 1 when the dialog opens.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.base.BaseInfo;
import com.xiaomi.ecosys.base.utils.RomUtils;
import com.xiaomi.ecosys.gameservice.MiGameService;
import com.xiaomi.ecosys.gameservice.entry.AuthRealNameParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名验证的任务节点
 */
public final class RealNameChainHandler extends ChainHandler {

    @Override
    public final void handle(ActivityHolder activityHolder) {
        activityHolder.helper = this;
        DebugLog.log("ChainManager: " + RealNameChainHandler.class.getSimpleName());
        Activity activity = activityHolder.activity;
        UserBean userBean = SessionHolder.session.user;
        // Key time 5 is marked here; both analytics paths subtract key time 1 from it to get
        // elapsed time.
        MJAnalytics.setKeyTime(5);
        // default sits before case 1 but matches only values other than 0 and 1; switch order does
        // not affect matching.
        switch (userBean.getRealNameState()) {
            case 0:
                // 已经实名，可以直接登录
                passToNext(activityHolder);
                Map<String, Object> params = new HashMap<>();
                params.put("time", MJAnalytics.getKeyTime(5)
                        - MJAnalytics.getKeyTime(1));
                params.put("status", 0);
                MJGSDKHelper.analytics("sdk_realname_start", params);
                break;
            default:
                // 未实名，需要进行实名认证
                if (TextUtils.equals(BaseInfo.getChannelCode(), "C003")) {
                    boolean xiaomiSdkSupport;
                    try {
                        // 检查小米 SDK 是否集成
                        Class.forName("com.xiaomi.ecosys.base.utils.RomUtils");
                        xiaomiSdkSupport = true;
                    } catch (Exception e) {
                        xiaomiSdkSupport = false;
                        if (DebugLog.debugEnabled)
                            Log.e("Example_gamesdk", "xiaomi sdk not implement");
                    }
                    if (xiaomiSdkSupport && RomUtils.isDeviceSupport()) {
                        String openId = userBean.getUid();
                        AuthRealNameParam param = AuthRealNameParam.builder().gameId(openId).build();
                        MiGameService.getInstance().authRealNameInfo(activity, param, new XiaomiRealNameCallback(this, activity));
                        // break skips the overlay dialog. If any check fails, control reaches
                        // showRealNameDialog instead.
                        break;
                    }
                }
                showRealNameDialog(activity);

                break;
            case 1:
                // 实名认证审核中，提示等待审核结果
                ConfirmDialogConfig config = new ConfirmDialogConfig();
                config.clearPreviousDialogs = true;
                config.tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_cais_real_name_wait");
                String confim = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
                config.neutralButtonName = confim;
                config.secondaryTask = new LoginOpenAction(activity);
                config.show(activity);
                break;
        }
    }


    /**
     * 显示实名认证 Dialog Fragment
     */
    public static void showRealNameDialog(Activity activity) {
        // Reads key time 5, so it relies on handle having marked it; the call inside handle
        // satisfies this.
        Map<String, Object> params = new HashMap<>();
        params.put("time", MJAnalytics.getKeyTime(5)
                - MJAnalytics.getKeyTime(1));
        params.put("status", 1);
        MJGSDKHelper.analytics("sdk_realname_start", params);
        BaseDialogFragment fragment = new OverlayDialogFragment();
        fragment.showDialog(activity.getFragmentManager(), fragment);
    }
}
