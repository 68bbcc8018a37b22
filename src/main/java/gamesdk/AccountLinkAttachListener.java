/*
 * Reports page-show analytics when the account link layout is attached to a window, and drops its
 * pending UI work when it is detached. On attach it stamps the layout's startTime and uses the
 * layout's bindScene to pick the events. On detach it empties the layout's uiHandler.
 */
package gamesdk;

import android.view.View;

import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.AccountLinkLayout;

import java.util.HashMap;

/**
 * 账号关联视图附加到窗口监听器
 */
public final class AccountLinkAttachListener implements View.OnAttachStateChangeListener {

    public final AccountLinkLayout layout;

    @Override
    public final void onViewAttachedToWindow(View v) {
        DebugLog.log("AccountLinkLayout View attached to window");
        HashMap<String, Object> params;
        // One timestamp feeds startTime and every duration below, so all events from one attach
        // agree.
        long currentTime = System.currentTimeMillis();
        layout.startTime = currentTime;
        
        // 根据绑定场景记录不同的页面显示事件
        if (layout.bindScene == 14) {
            // 记录小米绑定手机号显示事件
            params = new HashMap<>();
            long startTime = MJAnalytics.getKeyTime(1);
            params.put("time", currentTime - startTime);
            // stage_time counts from key time 3 rather than 1. For example, key time 3 at 5000 and
            // now at 8000 gives 3000.
            params.put("stage_time", currentTime - MJAnalytics.getKeyTime(3));
            MJGSDKHelper.analytics("sdk_xiaomi_bind_phone_show", params);

            // 记录渠道绑定页面事件
            params = new HashMap<>();
            startTime = MJAnalytics.getKeyTime(1);
            params.put("time", currentTime - startTime);
            params.put("scene", 3);
            MJGSDKHelper.analytics("sdk_channel_bind_page", params);
        } else if (layout.bindScene == 4) {
            // 记录Taptap绑定页面事件
            params = new HashMap<>();
            long startTime = MJAnalytics.getKeyTime(1);
            params.put("time", currentTime - startTime);
            MJGSDKHelper.analytics("sdk_taptap_bind_page", params);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        DebugLog.log("AccountLinkLayout View detached to window");
        // A null token removes every queued callback and message, so nothing posted for this
        // layout runs after it leaves the window.
        layout.uiHandler.removeCallbacksAndMessages(null);
    }

    public AccountLinkAttachListener(AccountLinkLayout layout) {
        this.layout = layout;
    }
}
