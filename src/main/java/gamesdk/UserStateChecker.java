/*
 * One step in a chain of handlers run on an ActivityHolder, which checks the session user's state
 * before the chain continues. A user with state 2 gets a dialog with an ExitAccountTask on its
 * button. The dialog text comes from a string resource with ${banTime} and ${banInfo} filled in,
 * and the chain is not passed on. Otherwise, if the policy pop-up flag is set, this step saves
 * LoginManager's policies for the uid, clears the flag and logs an sdk_agreement event; passToNext
 * then continues the chain.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.policy.PolicyManager;
import com.pridevel.unionsdk.policy.bean.CompanyGroupBean;
import com.pridevel.unionsdk.policy.bean.GameGroupBean;
import com.pridevel.unionsdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserStateChecker extends ChainHandler {

    @Override
    public final void handle(ActivityHolder holder) {
        // The holder is pointed at this step before any branch, so it refers to this step even
        // when the chain stops at the ban dialog.
        holder.helper = this;

        DebugLog.log("ChainManager: " + UserStateChecker.class.getSimpleName());
        // 检查账号状态
        UserBean userBean = SessionHolder.session.user;

        // SessionHolder.session.user must be set before this step runs; a null user would fail at
        // getUserState.
        DebugLog.log("checkUserState state: " + userBean.getUserState());
        Activity activity = holder.activity;
        if (userBean.getUserState() == 2) {
            // 账号被冻结，弹窗展示冻结时间和原因
            String userStateIntro = userBean.getUserStateIntro();
            userStateIntro = TextUtils.isEmpty(userStateIntro) ? "" : userStateIntro;
            long frozenTime = userBean.getFrozenTime();
            String content = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_account_banned_content");
            // frozenTime is formatted by TimeUtils.stampToDate, and the intro (null or empty
            // becomes empty) fills ${banInfo}. For example, the intro "spam" puts "spam" in place
            // of ${banInfo}.
            String banTime = TimeUtils.stampToDate(frozenTime);
            String title = content.replace("${banTime}", banTime).replace("${banInfo}", userStateIntro);
            ConfirmDialogConfig dialog = new ConfirmDialogConfig();

            dialog.clearPreviousDialogs = true;
            dialog.tipText = title;
            String exitAccount = ResourceUtils2.getStringByName(activity, "pridevel_gamesdk_button_text_confirm");
            ExitAccountTask exitAccountTask = new ExitAccountTask(activity, userBean);

            dialog.neutralButtonName = exitAccount;
            dialog.secondaryTask = exitAccountTask;
            dialog.show(activity);
        } else {
            boolean flag = PolicyManager.getInstance().getPolicyPopupFlag(activity);

            if (flag) {
                String uid = userBean.getUid();
                GameGroupBean agreedGroupPolicy = PolicyManager.getInstance().getAgreedGameGroupPolicyByUid(activity, uid);
                // firstOpen is read before setAgreedGroupBeanByUid stores policies for this uid,
                // so it reflects the saved state from before this call.
                boolean firstOpen = agreedGroupPolicy == null;

                DebugLog.log("firstOpen: " + firstOpen);

                GameGroupBean gameGroupPolicy = LoginManager.getInstance().gameGroupPolicy;
                CompanyGroupBean companyGroupPolicy = LoginManager.getInstance().companyGroupPolicy;

                PolicyManager.getInstance().setAgreedGroupBeanByUid(activity, uid, companyGroupPolicy, gameGroupPolicy);
                PolicyManager.getInstance().setPolicyPopupFlag(activity, false);
                try {
                    JSONArray versionList = new JSONArray();
                    JSONObject company;
                    JSONObject game;

                    // A first open reports both policy types at version 0 with scene 3. Otherwise
                    // each cached policy that is not null is reported with its own type and
                    // version under scene 4, so the list can hold zero, one or two entries.
                    if (firstOpen) {
                        company = new JSONObject();
                        company.put("type", "group_company");
                        company.put("version", 0);
                        versionList.put(company);
                        game = new JSONObject();
                        game.put("type", "group_game");
                        game.put("version", 0);
                        versionList.put(game);
                    } else {
                        if (LoginManager.getInstance().companyGroupPolicy != null) {
                            company = new JSONObject();
                            company.put("type", LoginManager.getInstance().companyGroupPolicy.getType());
                            company.put("version", LoginManager.getInstance().companyGroupPolicy.getVersion());
                            versionList.put(company);
                        }
                        if (LoginManager.getInstance().gameGroupPolicy != null) {
                            game = new JSONObject();
                            game.put("type", LoginManager.getInstance().gameGroupPolicy.getType());
                            game.put("version", LoginManager.getInstance().gameGroupPolicy.getVersion());
                            versionList.put(game);
                        }
                    }

                    Map<String, Object> data = new HashMap<>();

                    data.put("versionList", versionList);
                    data.put("scene", firstOpen ? 3 : 4);
                    data.put("isagree", 1);
                    data.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
                    MJGSDKHelper.analytics("sdk_agreement", data);
                } catch (Exception e) {
                    // A JSON error only drops the analytics event; the policies are already saved
                    // and the chain still continues.
                    e.printStackTrace();
                }
            }
            passToNext(holder);
        }
    }
}
