/*
 * Focus listener for the account field of the password login page. Gaining focus switches the
 * input box to its focused background and logs an account-click event with the time since the
 * page's stage start. Losing focus restores the blurred background.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户输入框焦点变化
 */
public final class PasswordFocusListener2 implements View.OnFocusChangeListener {
    public final PWDLoginLayout layout;

    public PasswordFocusListener2(PWDLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            this.layout.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_focus"));
            Map<String, Object> params = new HashMap<>();
            long time = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, time, params, "time");
            // 耗时
            params.put("stage_time", time - this.layout.stageStartTime);
            MJGSDKHelper.analytics("sdk_password_login_input_account_click", params);
        } else {
            this.layout.phoneNumberLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.layout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        // The clear button shows only while the phone-number input has focus and contains text;
        // INVISIBLE keeps its space in the layout.
        if (!this.layout.phoneNumberInput.hasFocus() || TextUtils.isEmpty(this.layout.phoneNumberInput.getText())) {
            this.layout.clearAccountView.setVisibility(View.INVISIBLE);
        } else {
            this.layout.clearAccountView.setVisibility(View.VISIBLE);
        }
    }
}
