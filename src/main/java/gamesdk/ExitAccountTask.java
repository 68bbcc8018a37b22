/*
 * Throttled click action that removes this user's uid from the login manager's saved account list.
 * It then returns to the login screen with code -1 and an empty message.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.bean.UserBean;

/**
 * 退出当前登录的账号
 */
public final class ExitAccountTask extends ThrottledClickListener {
    public final Activity activity;
    public final UserBean userBean;

    public ExitAccountTask(Activity activity, UserBean userBean) {
        this.activity = activity;
        this.userBean = userBean;
    }

    @Override
    public final void onThrottledClick() {
        AccountHelper.removeUserByUid(activity, LoginManager.getInstance().accountList, userBean.getUid());
        LoginManager.getInstance().backToLogin(activity, -1, "");
    }
}
