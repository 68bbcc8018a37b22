/*
 * Runs the password login once the owning risk callback signals success: it pulls the layout,
 * username and password from owner.owner, shows a loading dialog, reports the login click, and
 * starts a login request whose result goes to PasswordLoginCallback.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;

public final class PwdLoginSuccessCallback implements OnSuccessCallback {

    public final PasswordLoginRiskCallback owner;

    @Override
    public void onSuccess() {
        PWDLoginLayout layout = this.owner.owner.layout;
        String username = this.owner.owner.username;
        String password = this.owner.owner.password;
        LoadingDialog2 loadingDialog = new LoadingDialog2(layout.activity);
        // The dialog is shown before the request starts and is handed to PasswordLoginCallback, so
        // the result handler holds the same dialog instance.
        loadingDialog.show();
        HashMap<String, Object> eventMap = new HashMap<>();
        // time is milliseconds since key time 1. Example: key time 1,000 and now 4,000 give 3,000.
        eventMap.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        eventMap.put("scene", 1);
        MJGSDKHelper.analytics("sdk_login_button_click", eventMap);
        PasswordLoginCallback loginCallback = new PasswordLoginCallback(layout, loadingDialog);
        LoginRequester.login(0, username, password, loginCallback);
    }

    public PwdLoginSuccessCallback(PasswordLoginRiskCallback owner) {
        this.owner = owner;
    }
}
