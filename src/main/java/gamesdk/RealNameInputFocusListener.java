/*
 * Reacts to focus changes on the real-name input, swapping the input box between focus and blur
 * backgrounds and showing the clear button only while the field has focus and holds text. Gaining
 * focus also logs a click event with two elapsed times.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.RealNameLayout;

import java.util.HashMap;

public final class RealNameInputFocusListener implements View.OnFocusChangeListener {

    /*
     * Fields
     */

    public final RealNameLayout realNameLayout;
    public final LinearLayout inputBox;

    /*
     * Constructors
     */
    
    public RealNameInputFocusListener(RealNameLayout realNameLayout, LinearLayout inputBox) {
        this.realNameLayout = realNameLayout;
        this.inputBox = inputBox;
    }

    /*
     * Methods
     */
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            HashMap<String, Object> params = new HashMap<>();
            long currentTime = System.currentTimeMillis();
            // time counts from key time 1 and stage_time from key time 5, both from one clock
            // reading; e.g. now 9,000 with key times 2,000 and 6,000 gives 7,000 and 3,000.
            params.put("time", currentTime - MJAnalytics.getKeyTime(1));
            params.put("stage_time", currentTime - MJAnalytics.getKeyTime(5));
            MJGSDKHelper.analytics("sdk_realname_input_name_click", params);
            inputBox.setBackgroundResource(
                    ResourceUtils2.getDrawableId(realNameLayout.activity, "pridevel_gamesdk_input_box_focus"));
            if (!TextUtils.isEmpty(realNameLayout.nameInput.getText())) {
                realNameLayout.clearNameButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space so the box does not reflow.
                realNameLayout.clearNameButton.setVisibility(View.INVISIBLE);
            }
        } else {
            inputBox.setBackgroundResource(
                    ResourceUtils2.getDrawableId(realNameLayout.activity, "pridevel_gamesdk_input_box_blur"));
            realNameLayout.clearNameButton.setVisibility(View.INVISIBLE);
        }
    }
    
}
