/*
 * Resets and tracks the password login page each time it is attached to a window. When
 * LoginManager's initialized flag is set, the password and its clear button are reset, the phone
 * field is filled from lastError and the flag is cleared, so this runs once per setting of the
 * flag. The agreement box mirrors loginPending, and the attach time becomes stageStartTime for
 * sdk_password_login_page.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;

public final class PwdLoginAttachListener implements View.OnAttachStateChangeListener {
    public final PWDLoginLayout layout;

    public PwdLoginAttachListener(PWDLoginLayout pWDLoginLayout) {
        this.layout = pWDLoginLayout;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        DebugLog.log("PWDLoginLayout View attached to window");
        if (LoginManager.getInstance().initialized) {
            this.layout.passwordInput.setText("");
            this.layout.clearPasswordView.setVisibility(View.INVISIBLE);
            LoginManager.getInstance().initialized = false;
            this.layout.phoneNumberInput.setText(LoginManager.getInstance().lastError);
        }
        this.layout.agreeCheckBox.setChecked(LoginManager.getInstance().loginPending);
        HashMap hashMap = new HashMap();
        PWDLoginLayout pWDLoginLayout = this.layout;
        pWDLoginLayout.stageStartTime = System.currentTimeMillis();
        hashMap.put("time", pWDLoginLayout.stageStartTime - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_password_login_page", hashMap);
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        DebugLog.log("PWDLoginLayout View detached to window");
    }
}
