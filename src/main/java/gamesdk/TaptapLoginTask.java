/*
 * Handles a throttled click that starts login through MJLogin.loginWithApi from the SMS login
 * layout. It first logs sdk_taptap_login_click with the time since key time 1. If the agreement
 * box is unchecked it asks for agreement instead. Otherwise it shows a loading dialog and passes
 * it, with the activity, controller and SaveUserNameHelper, to a TapTapLoginCallback2.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.login.helper.MJLogin;

import java.util.HashMap;

public final class TaptapLoginTask extends ThrottledClickListener {

    public final SMSLoginLayout layout;

    public TaptapLoginTask(SMSLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onThrottledClick() {
        HashMap<String, Object> params = new HashMap<>();
        final long stageTime = System.currentTimeMillis() - MJAnalytics.getKeyTime(1);
        params.put("time", stageTime);
        MJGSDKHelper.analytics("sdk_taptap_login_click", params);
        if (!layout.agreementCheckBox.isChecked()) {
            // agreement not accepted yet: ask for it before logging in
            layout.phoneInput.clearFocus();
            layout.verifyCodeInput.clearFocus();
            // The listener is set before the overlay is shown, giving the controller a
            // SmsAgreeCallback that holds this task.
            layout.layoutController.listener = new SmsAgreeCallback(this);
            PolicyDoubleCheckLayout doubleCheckLayout = new PolicyDoubleCheckLayout(layout.activity,
                    layout.layoutController, "");
            layout.layoutController.showOverlay(doubleCheckLayout);
        } else {
            SaveUserNameHelper helper = SaveUserNameHelper.getInstance();
            Activity activity = layout.activity;
            LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
            loadingDialog.show();
            MJLogin.loginWithApi(activity, 6,
                    new TapTapLoginCallback2(helper, loadingDialog, activity, layout.layoutController));
        }
    }
}
