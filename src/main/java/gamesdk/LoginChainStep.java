/*
 * Login chain step that records itself on the holder. It then saves the login manager's account
 * list as the history accounts and stores the last logged-in user for the holder's activity.
 */
package gamesdk;

import android.app.Activity;

/**
 * 登录责任链环节：更新历史账户并保存最近登录用户
 */
public final class LoginChainStep extends ChainHandler {
    @Override
    public final void handle(ActivityHolder holder) {
        holder.helper = this;
        DebugLog.log("ChainManager: " + LoginChainStep.class.getSimpleName());
        Activity activity = holder.activity;
        AccountHelper.updateHistoryAccount(activity, LoginManager.getInstance().accountList);
        AccountHelper.saveLastUser(activity, true);
    }
}
