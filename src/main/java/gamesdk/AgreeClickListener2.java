/*
 * Runs once the user accepts the agreement from the password-login screen: it ticks the agreement
 * box, logs the acceptance event, then logs in with the account and password captured when the
 * action was built.
 */
package gamesdk;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;

public final class AgreeClickListener2 implements ActionCallback {
    /*
     * Fields
     */

    public final PWDLoginLayout layout;
    public final String account;
    public final String password;

    /*
     * Constructors
     */

    public AgreeClickListener2(PWDLoginLayout layout, String account, String password) {
        this.layout = layout;
        this.account = account;
        this.password = password;
    }

    /*
     * Methods
     */

    @Override
    public void perform() {
        layout.agreeCheckBox.setChecked(true);
        HashMap<String, Object> eventParams = new HashMap<>();
        // Elapsed milliseconds since key time 1, e.g. now 10,000 and key time 4,000 give 6,000.
        eventParams.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        eventParams.put("source", 3);
        MJGSDKHelper.analytics("sdk_login_agree_click", eventParams);
        layout.loginWithPassword(account, password);
    }
}
