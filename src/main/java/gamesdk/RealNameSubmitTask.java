/*
 * Throttled click handler on the real-name layout that sends the user back to login through the
 * login manager, passing -1 and an empty string.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.RealNameLayout;

public final class RealNameSubmitTask extends ThrottledClickListener {
    public final RealNameLayout realNameLayout;

    public RealNameSubmitTask(RealNameLayout realNameLayout) {
        this.realNameLayout = realNameLayout;
    }

    @Override
    public final void onThrottledClick() {
        LoginManager.getInstance().backToLogin(this.realNameLayout.activity, -1, "");
    }
}
