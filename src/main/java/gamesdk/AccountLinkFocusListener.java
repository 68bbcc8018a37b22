/*
 * Reacts to focus changes on the account-link phone number field by swapping the input box
 * background between focus and blur drawables, sending a click analytics event on focus gain, and
 * then resyncing the clear button. The event carries the elapsed time set through AnalyticsHelper
 * and a stage time measured from the layout's startTime, and the layout's bindScene picks which
 * event name is used.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;

public final class AccountLinkFocusListener implements View.OnFocusChangeListener {
    public final AccountLinkLayout layout;

    public AccountLinkFocusListener(AccountLinkLayout accountLinkLayout) {
        this.layout = accountLinkLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            AccountLinkLayout accountLinkLayout = this.layout;
            accountLinkLayout.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(accountLinkLayout.activity, "pridevel_gamesdk_input_box_focus"));
            long currentTimeMillis = System.currentTimeMillis();
            HashMap<String, Object> hashMap = new HashMap<>();
            // Both timing fields use the same currentTimeMillis reading, so they agree with each
            // other; stage_time is that instant minus layout.startTime, e.g. 5200 - 5000 = 200 ms.
            AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
            hashMap.put("stage_time", currentTimeMillis - this.layout.startTime);
            int i = this.layout.bindScene;
            // Only bindScene 14 (which also adds scene 3) and bindScene 4 send an event; any other
            // value sends nothing, although the map has already been filled.
            if (i == 14) {
                hashMap.put("scene", 3);
                MJGSDKHelper.analytics("sdk_channel_bind_input_click", hashMap);
            } else if (i == 4) {
                MJGSDKHelper.analytics("sdk_taptap_bind_input_click", hashMap);
            }
        } else {
            AccountLinkLayout accountLinkLayout2 = this.layout;
            accountLinkLayout2.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(accountLinkLayout2.activity, "pridevel_gamesdk_input_box_blur"));
        }
        AccountLinkLayout accountLinkLayout3 = this.layout;
        // Runs on both gain and loss of focus. The clear button is visible only with focus and
        // text.
        if (accountLinkLayout3.phoneNumberEdit.hasFocus() && !TextUtils.isEmpty(accountLinkLayout3.phoneNumberEdit.getText())) {
            accountLinkLayout3.clearPhoneButton.setVisibility(View.VISIBLE);
        } else {
            accountLinkLayout3.clearPhoneButton.setVisibility(View.INVISIBLE);
        }
    }
}
