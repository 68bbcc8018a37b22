/*
 * After the risk phone check passes, walks the login dialog back and then notifies the SMS verify
 * layout's optional listener.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSVerifyLayout;
import com.pridevel.risk.helper.MJRiskCallback;

public final class RiskPhoneCheckListener implements MJRiskCallback.PhoneCheckCallback {

    public final SMSVerifyLayout layout;

    public RiskPhoneCheckListener(final SMSVerifyLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSuccess() {
        DebugLog.log("riskPhoneCheck onSuccess");
        LoginFragment fragment = this.layout.navigator;
        // Two pops happen. The first discards the top view, or, with an empty stack, clears the
        // dialogs and cancels login. The second takes the view beneath and hands it to pushView.
        // With stack [A, B], B is dropped and A goes to pushView. With [A] alone, the dialogs are
        // cleared.
        if (fragment.container != null) {
            DebugLog.log("loginBackStack size =" + fragment.loginBackStack.size());
            if (fragment.loginBackStack.isEmpty()) {
                BaseDialogFragment.clearDialogStack(fragment.fragmentManager);
                LoginManager.getInstance().onLoginCancel(fragment.activity);
            } else {
                fragment.loginBackStack.pop();
            }
            if (fragment.loginBackStack.isEmpty()) {
                BaseDialogFragment.clearDialogStack(fragment.fragmentManager);
            } else {
                View previousView = (View) fragment.loginBackStack.pop();
                fragment.pushView(previousView);
            }
        }
        // The listener is called even when the fragment has no container.
        OnSuccessCallback callback = this.layout.listener;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
