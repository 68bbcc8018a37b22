/*
 * On a throttled click, opens the password reset form with the given title, using the user
 * center's activity and callback.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.ResetPwdLayout;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;

/**
 * 修改密码
 */
public final class ResetPwdSwitcher extends ThrottledClickListener {
    public final UserCenterLayout userCenterLayout;
    public final String title;
    public final String subTitle;

    public ResetPwdSwitcher(UserCenterLayout userCenterLayout, String title, String subTitle) {
        this.userCenterLayout = userCenterLayout;
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public final void onThrottledClick() {
        // Without a login page the form takes the phone from the session (user-center mode).
        ResetPwdLayout resetPwdLayout = new ResetPwdLayout(userCenterLayout.activity, null,
                userCenterLayout.callback, title);
        // Hands the new form to the user center's callback through pushView to be shown; this
        // class keeps no reference to the form.
        userCenterLayout.callback.pushView(resetPwdLayout);
    }
}
