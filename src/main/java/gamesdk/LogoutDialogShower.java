/*
 * On a throttled click, layers the logout double-check view over the user-center container. It
 * also pushes that view onto the dialog's view stack, so the container and the stack stay in step.
 */
package gamesdk;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.pridevel.gamesdk.user.widget.LogoutDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;

public final class LogoutDialogShower extends ThrottledClickListener {
    public final UserCenterLayout layout;

    public LogoutDialogShower(UserCenterLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onThrottledClick() {
        LogoutDoubleCheckLayout logoutLayout = new LogoutDoubleCheckLayout(layout.activity, layout.callback);
        UserCenterDialog navigator = layout.callback;
        // 以半透明遮罩的形式叠加在用户中心之上
        if (navigator.containerLayout != null) {
            // Nothing is shown when there is no container. The view is full-screen (-1, -1 is
            // MATCH_PARENT for both sides), clickable and focusable, with its own touch listener,
            // so touches land on it rather than on the user-center view beneath.
            logoutLayout.setBackgroundColor(Color.parseColor("#99000000"));
            logoutLayout.setClickable(true);
            logoutLayout.setFocusable(true);
            logoutLayout.setFocusableInTouchMode(true);
            logoutLayout.setOnTouchListener(new TouchBlockListener());
            navigator.containerLayout.addView(logoutLayout, new RelativeLayout.LayoutParams(-1, -1));
            navigator.viewStack.add(logoutLayout);
        }
    }
}
