/*
 * Span click handler on the policy double-check screen that opens the privacy URL from
 * LoginManager in a new WebViewLayout, shows it as an overlay through the layout's callback, and
 * reports the click.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/**
 * 隐私政策链接点击：打开协议网页并上报点击事件
 */
public final class PolicyClickListener extends ColoredClickableSpan {
    public final PolicyDoubleCheckLayout policyLayout;

    public PolicyClickListener(PolicyDoubleCheckLayout layout) {
        super(0);
        this.policyLayout = layout;
    }

    @Override
    public void onClick(View widget) {
        // The five null arguments leave those WebViewLayout options unset. Only the activity,
        // callback and privacy URL are passed.
        WebViewLayout webViewLayout = new WebViewLayout(policyLayout.activity, policyLayout.callback, null, null, null, null, null,
                LoginManager.getInstance().getPrivacyUrl(policyLayout.activity));
        policyLayout.callback.showWebOverlay(webViewLayout);
        HashMap<String, Object> eventMap = new HashMap<>();
        // A fresh empty map is passed to the reporter each click, so no data is carried between
        // clicks.
        AnalyticsEventReporter.reportEvent(2, eventMap, "type", 0, "source", "sdk_login_protocol_click", eventMap);
    }
}
