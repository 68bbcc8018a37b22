/*
 * Throttled click handler in the user center. It shows a loading dialog and sends the
 * compliance-domain request with 0 as the first argument. A RealNameInfoCallback holding this task
 * and the dialog handles the answer.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.UserCenterLayout;

public final class UserCenterTask extends ThrottledClickListener {
    public final UserCenterLayout layout;
    public final String token;

    public UserCenterTask(UserCenterLayout userCenterLayout, String str, String str2) {
        this.layout = userCenterLayout;
        this.token = str;
    }

    @Override
    public final void onThrottledClick() {
        LoadingDialog2 loadingDialog2 = new LoadingDialog2(this.layout.activity);
        loadingDialog2.show();
        ComplianceDomainRequest.sendComplianceRequest(0, new RealNameInfoCallback(this, loadingDialog2));
    }
}
