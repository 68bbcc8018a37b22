/*
 * Clickable span for a policy link in the double-check layout: a click opens its URL in a
 * WebViewLayout shown as a web overlay through the layout's callback, then reports
 * sdk_login_protocol_click through AnalyticsEventReporter.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PolicyLinkClickListener extends ColoredClickableSpan {

    public final PolicyDoubleCheckLayout layout;
    public final String url;

    public PolicyLinkClickListener(PolicyDoubleCheckLayout layout, String url) {
        super(0);
        this.layout = layout;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        WebViewLayout myLayout = new WebViewLayout(layout.activity, layout.callback, null, null, null, null, null, url);
        layout.callback.showWebOverlay(myLayout);
        HashMap<String, Object> mapParams = new HashMap<>();
        AnalyticsEventReporter.reportEvent(3, mapParams, "type", 0, "source", "sdk_login_protocol_click", mapParams);
    }
}
