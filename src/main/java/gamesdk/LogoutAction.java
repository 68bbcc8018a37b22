/*
 * On a throttled click, logs out through LoginManager, using the activity held by the callback's
 * auth callback and passing -1 with an empty message.
 */
package gamesdk;

import android.app.Activity;

/**
 * 点击时触发登出逻辑。
 */
public final class LogoutAction extends ThrottledClickListener {
    public final RealNameVerifyCallback holder;
    public LogoutAction(RealNameVerifyCallback holder) {
        this.holder = holder;
    }

    @Override
    public void onThrottledClick() {
        Activity activity = holder.authCallback.activity;
        LoginManager.getInstance().logout(activity, -1, "");
    }
}
