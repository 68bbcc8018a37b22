/*
 * Reacts to focus on the SMS login phone field. Gaining focus sets the focus background and logs
 * an input-click event, and losing focus sets the blur background. In both cases the clear button
 * shows only while the field is focused and non-empty.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;

public final class SmsLoginFocusListener implements View.OnFocusChangeListener
{
    public final SMSLoginLayout layout;

    public SmsLoginFocusListener(SMSLoginLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if (hasFocus)
        {
            layout.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_focus"));
            HashMap<String, Object> map = new HashMap<>();
            long endTime = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, endTime, map, "time");
            // stage_time counts from the layout's startTime, so each focus gain logs another event
            // with a larger value; for example, startTime 5000 and focus at 8200 gives 3200.
            map.put("stage_time", endTime - layout.startTime);
            MJGSDKHelper.analytics("sdk_sms_login_input_click", map);
        }
        else
        {
            layout.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        layout.clearPhoneButton.setVisibility(layout.phoneInput.hasFocus() && !TextUtils.isEmpty(layout.phoneInput.getText()) ? View.VISIBLE : View.INVISIBLE);
    }
}
