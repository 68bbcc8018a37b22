/*
 * Focus listener for the password field of the password login layout. It swaps the field
 * background between the focus and blur drawables and logs a password-input click when focus is
 * gained. The clear button is shown only while the field has focus and holds text.
 */
package gamesdk;

import android.text.TextUtils;
import android.view.View;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.PWDLoginLayout;

import java.util.HashMap;

public final class PasswordFocusListener implements View.OnFocusChangeListener {
    public final PWDLoginLayout passwordLayout;

    public PasswordFocusListener(PWDLoginLayout pWDLoginLayout) {
        this.passwordLayout = pWDLoginLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        long currentTimeMillis;
        if (z) {
            this.passwordLayout.passwordLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.passwordLayout.activity, "pridevel_gamesdk_input_box_focus"));
            HashMap hashMap = new HashMap();
            currentTimeMillis = System.currentTimeMillis();
            AnalyticsHelper.putElapsedTime(1, currentTimeMillis, hashMap, "time");
            // stage_time is measured from the layout's own stageStartTime rather than from a
            // shared key time.
            hashMap.put("stage_time", Long.valueOf(currentTimeMillis - this.passwordLayout.stageStartTime));
            MJGSDKHelper.analytics("sdk_password_login_input_password_click", hashMap);
        } else {
            this.passwordLayout.passwordLayout.setBackgroundResource(ResourceUtils2.getDrawableId(this.passwordLayout.activity, "pridevel_gamesdk_input_box_blur"));
        }
        // This is checked on both gaining and losing focus, so the button is hidden whenever
        // passwordInput lacks focus or is empty.
        if (!this.passwordLayout.passwordInput.hasFocus() || TextUtils.isEmpty(this.passwordLayout.passwordInput.getText())) {
            this.passwordLayout.clearPasswordView.setVisibility(View.INVISIBLE);
        } else {
            this.passwordLayout.clearPasswordView.setVisibility(View.VISIBLE);
        }
    }
}
