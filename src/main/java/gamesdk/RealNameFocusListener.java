/*
 * Updates the real-name ID input box on focus changes. Gaining focus logs
 * sdk_realname_input_id_click with times since MJAnalytics key times 1 and 5 and applies the focus
 * background, and losing focus applies the blur background.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.RealNameLayout;

import java.util.HashMap;

public final class RealNameFocusListener implements View.OnFocusChangeListener {
    public final RealNameLayout layout;
    /**
     * Box whose background is swapped; it is passed in separately from the layout.
     */
    public final LinearLayout inputBox;

    public RealNameFocusListener(RealNameLayout realNameLayout, LinearLayout linearLayout) {
        this.layout = realNameLayout;
        this.inputBox = linearLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            HashMap<String, Object> hashMap = new HashMap<>();
            long currentTimeMillis = System.currentTimeMillis();
            hashMap.put("time", currentTimeMillis - MJAnalytics.getKeyTime(1));
            hashMap.put("stage_time", currentTimeMillis - MJAnalytics.getKeyTime(5));
            MJGSDKHelper.analytics("sdk_realname_input_id_click", hashMap);
            this.inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_focus"));
            // This early return is the only path that shows the clear button; focus with an empty
            // ID and any focus loss fall through to hide it.
            if (!TextUtils.isEmpty(this.layout.idCardNumberInput.getText())) {
                this.layout.clearIdButton.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            this.inputBox.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        this.layout.clearIdButton.setVisibility(View.INVISIBLE);
    }
}
