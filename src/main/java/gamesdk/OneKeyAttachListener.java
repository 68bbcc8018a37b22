/*
 * Records when the one-key login layout is attached and reports a page event with the time since
 * key time 1. Detach only logs.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.OneKeyLayout;

import java.util.HashMap;

/**
 * 一键登录视图附加到窗口监听器
 */
public final class OneKeyAttachListener implements View.OnAttachStateChangeListener {

    public final OneKeyLayout layout;

    public OneKeyAttachListener(OneKeyLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        DebugLog.log("OneKeyLayout View attached to window");
        HashMap<String, Object> params = new HashMap<>();
        // The same stamp goes into layout.startTime and the event. For example, key time 1000 and
        // now 4000 send time 3000.
        layout.startTime = System.currentTimeMillis();
        params.put("time", layout.startTime - MJAnalytics.getKeyTime(1));
        MJGSDKHelper.analytics("sdk_mobile_login_page", params);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        DebugLog.log("OneKeyLayout View detached to window");
    }
}
