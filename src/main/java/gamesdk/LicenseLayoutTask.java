/*
 * Throttled click action that builds a LicenseLayout titled licenseTitle. It pushes that layout
 * onto the user center through the center's callback.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.LicenseLayout;
import com.pridevel.gamesdk.user.widget.UserCenterLayout;

/**
 * 用户协议
 */
public final class LicenseLayoutTask extends ThrottledClickListener {
    public final UserCenterLayout userCenterLayout;
    public final String licenseTitle;

    public LicenseLayoutTask(UserCenterLayout userCenterLayout, String licenseTitle, String licenseType) {
        this.userCenterLayout = userCenterLayout;
        this.licenseTitle = licenseTitle;
    }

    @Override
    public final void onThrottledClick() {
        // The new layout shares the user center's activity and callback, so it is pushed and
        // popped on the same view stack.
        LicenseLayout viewGroup = new LicenseLayout(userCenterLayout.activity,
                userCenterLayout.callback, licenseTitle);
        userCenterLayout.callback.pushView(viewGroup);
    }
}
