/*
 * Decides, as one link in a handler chain, whether a signed-in account that is pending deletion
 * may carry on logging in. handle reads the user from the shared SessionHolder session. An
 * unsubState of 1 records two analytics events and shows a confirmation dialog whose two buttons
 * carry the account-activate tasks. Any other state records one event and moves straight to the
 * next handler.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.utils.TimeUtils;

import java.util.HashMap;

/**
 * 注销账号激活状态检查
 * 
 * 职责：
 * 1. 检查账号注销状态（unsubState）
 * 2. 如果 unsubState == 1：
 *    - 显示撤销注销提示对话框
 *    - 提供"取消"和"继续登录"按钮
 * 3. 如果 unsubState != 1：直接下一阶段
 * 
 * 数据采集点：
 * - sdk_account_activate_start：参数 time、status（0=正常，1=激活中）
 * - sdk_account_activate_page：参数 time、stage_time
 */
public final class AccountActivationHandler extends ChainHandler {

    @Override
    public final void handle(ActivityHolder activityHolder) {
        // Set before branching, so the holder points at this link whichever path is taken.
        activityHolder.helper = this;
        DebugLog.log("ChainManager: " + AccountActivationHandler.class.getSimpleName());
        
        Activity activity = activityHolder.activity;
        // The session must already hold a user here, because mgr.user is dereferenced without a
        // null check.
        GameSessionData mgr = SessionHolder.session;
        UserBean user = mgr.user;
        
        // 数据采集：记录开始检查账号激活状态的时间戳
        long startTime = System.currentTimeMillis();
        HashMap<String, Object> analyticsData1 = new HashMap<>();
        // Times are offsets from MJAnalytics key time 1, not absolute; for example, a start at
        // 10,500 ms with key time 10,000 gives time 500.
        analyticsData1.put("time", startTime - MJAnalytics.getKeyTime(1));
        
        // Only exactly 1 takes the deletion-pending path; 0 or any other value is treated as a
        // normal account.
        if (user.getUnsubState() == 1) {
            // 注销激活状态
            analyticsData1.put("status", 1);
            MJGSDKHelper.analytics("sdk_account_activate_start", analyticsData1);
            
            // 数据采集：激活页面显示
            HashMap<String, Object> analyticsData2 = new HashMap<>();
            long pageShowTime = System.currentTimeMillis();
            analyticsData2.put("time", pageShowTime - MJAnalytics.getKeyTime(1));
            // stage_time is the gap between the two clock reads, the start event and the page
            // being shown; reads 12 ms apart give 12.
            analyticsData2.put("stage_time", pageShowTime - startTime);
            MJGSDKHelper.analytics("sdk_account_activate_page", analyticsData2);
            
            // 构建提示文本
            String tipText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_delete_account_revoke_content")
                .replace("${phone}", AccountHelper.maskPhone(user.getPhone()))
                .replace("${startTime}", TimeUtils.stampToDate(user.getUnsubStartTime()))
                .replace("${endTime}", TimeUtils.stampToDate(user.getUnsubEndTime()));
            
            // 显示确认对话框
            ConfirmDialogConfig dialog = new ConfirmDialogConfig();
            // The dialog is set to clear earlier dialogs before it appears.
            dialog.clearPreviousDialogs = true;
            dialog.tipText = tipText;
            
            // 取消按钮
            String cancelText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_cancel");
            // The cancel task gets the start time, activity and user but, unlike the continue
            // task, neither this handler nor the holder.
            AccountActivateTask2 cancelTask = new AccountActivateTask2(startTime, activity, user);
            dialog.negativeButtonName = cancelText;
            dialog.primaryTask = cancelTask;
            
            // 继续登录按钮
            String continueText = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_continue_login");
            AccountActivateTask continueTask = new AccountActivateTask(this, startTime, activity, user, activityHolder);
            dialog.positiveCallBackButtonName = continueText;
            // This branch never calls passToNext; AccountActivateTask receives this handler and the
            // holder instead.
            dialog.tertiaryTask = continueTask;
            
            // 显示对话框
            dialog.show(activity);
        } else {
            // 正常状态：下一阶段
            analyticsData1.put("status", 0);
            MJGSDKHelper.analytics("sdk_account_activate_start", analyticsData1);
            // Only this normal path advances the chain directly from this method.
            passToNext(activityHolder);
        }
    }
}
