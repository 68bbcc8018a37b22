/*
 * Agreement-confirmation action for the account link page: it ticks the layout's agreement box,
 * reports an agree-click analytics event, then continues the channel account binding for the
 * layout's current bind scene.
 */
package gamesdk;

import android.widget.CompoundButton;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;
import java.util.Map;

public final class AccountLinkAgreeAction implements ActionCallback {

    public final AccountLinkLayout layout;

    public AccountLinkAgreeAction(AccountLinkLayout layout) {
        this.layout = layout;
    }

    @Override
    public void perform() {
        CompoundButton agreementCheckBox = layout.agreementCheckBox;
        // The checkbox may be absent from the layout, so it is only ticked when present.
        if (agreementCheckBox != null) {
            agreementCheckBox.setChecked(true);
        }

        Map<String, Object> props = new HashMap<>();
        props.put("time", System.currentTimeMillis() - MJAnalytics.getKeyTime(1));
        props.put("source", 4);
        MJGSDKHelper.analytics("sdk_login_agree_click", props);

        layout.bindChannelAccount(layout.bindScene);
    }
}
