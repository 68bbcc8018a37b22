/*
 * Throttled click handler that opens the customer center through the SdkUiLauncher singleton,
 * using the activity held by its UserCenterLayout.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.UserCenterLayout;

public final class UserCenterOpenTask extends ThrottledClickListener {
    public final UserCenterLayout layout;

    public UserCenterOpenTask(UserCenterLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onThrottledClick() {
        SdkUiLauncher sdkUiLauncher = SdkUiLauncher.getInstance();

        sdkUiLauncher.showCustomerCenter(this.layout.activity);
    }
}
