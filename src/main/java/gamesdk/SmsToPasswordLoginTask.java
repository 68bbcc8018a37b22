/*
 * On a throttled click in the SMS login layout, logs sdk_sms_login_password_login_click, saves the
 * SMS input state and switches to password login. If the entry just below the top of the
 * controller's back stack is a PWDLoginLayout, it goes back to that entry; otherwise it pushes a
 * new PWDLoginLayout.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;
import java.util.Stack;

public final class SmsToPasswordLoginTask extends ThrottledClickListener {
    public final SMSLoginLayout layout;

    @Override
    public final void onThrottledClick() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_sms_login_password_login_click", map);
        this.layout.saveInputState();
        // The size check keeps get(size - 2) in range; with fewer than two entries a new page is
        // always pushed.
        if (this.layout.layoutController.loginBackStack.size() >= 2) {
            Stack backStack = this.layout.layoutController.loginBackStack;
            // Return to an existing password login page instead of stacking a new one
            if (((View) backStack.get(backStack.size() - 2)).getClass().getSimpleName().equals("PWDLoginLayout")) {
                this.layout.layoutController.goBack();
                return;
            }
        }

        PWDLoginLayout pwdLoginLayout = new PWDLoginLayout(this.layout.activity, this.layout.layoutController, false);
        this.layout.layoutController.pushView(pwdLoginLayout);
    }

    public SmsToPasswordLoginTask(SMSLoginLayout sMSLoginLayout) {
        this.layout = sMSLoginLayout;
    }
}
