/*
 * Throttled click action that returns the user to the login screen by calling
 * LoginManager.backToLogin with the stored activity, -1 and an empty string.
 */
package gamesdk;

import android.app.Activity;

/** 返回登录处理动作（点击后回到登录页面） */
public final class LoginOpenAction extends ThrottledClickListener {

    public final Activity activity;

    @Override
    public final void onThrottledClick() {
        LoginManager instance = LoginManager.getInstance();
        Activity activity = this.activity;
        instance.backToLogin(activity, -1, "");
    }

    public LoginOpenAction(Activity activity) {
        super();
        this.activity = activity;
    }
}
