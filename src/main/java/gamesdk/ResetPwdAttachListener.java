/*
 * Ties reset-password page events to window attachment. Attaching, only when the layout has an SDK
 * callback, fills the phone field from LoginManager.lastError, stores the stage start time and
 * logs a page-show event; detaching drops every pending main-handler callback and message.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.ResetPwdLayout;

import java.util.HashMap;

public final class ResetPwdAttachListener implements View.OnAttachStateChangeListener {

    /*
     * Fields
     */

    public final ResetPwdLayout layout;

    /*
     * Constructors
     */

    public ResetPwdAttachListener(ResetPwdLayout layout) {
        this.layout = layout;
    }

    /*
     * Methods
     */

    @Override
    public void onViewAttachedToWindow(View v) {
        DebugLog.log("ResetPwdLayout View attached to window");
        if (layout.sdkCallback != null) {
            layout.phoneNumberEdit.setText(LoginManager.getInstance().lastError);
            HashMap<String, Object> params = new HashMap<>();
            layout.stageStartTime = System.currentTimeMillis();
            params.put("time",
                    layout.stageStartTime - MJAnalytics.getKeyTime(1));
            MJGSDKHelper.analytics("sdk_reset_password_page_show", params);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        DebugLog.log("ResetPwdLayout View detached to window");
        // A null token removes all callbacks and messages, so none run after the view has left the
        // window.
        layout.mainHandler.removeCallbacksAndMessages(null);
    }
}
