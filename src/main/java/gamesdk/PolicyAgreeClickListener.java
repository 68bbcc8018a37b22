/*
 * A clickable span on the policy double-check overlay that opens the user agreement. It loads the
 * agreement URL from the login manager into a web view shown as an overlay on the login fragment.
 * It then reports the "sdk_login_protocol_click" analytics event.
 */
package gamesdk;

import android.app.Activity;
import android.view.View;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PolicyAgreeClickListener extends ColoredClickableSpan {
    public final PolicyDoubleCheckLayout layout;

    public PolicyAgreeClickListener(PolicyDoubleCheckLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override
    public void onClick(View widget) {
        Activity activity = layout.activity;
        LoginFragment parent = layout.callback;
        String url = LoginManager.getInstance().getUserAgreementUrl(layout.activity);
        WebViewLayout web = new WebViewLayout(activity, parent, null, null, null, null, null, url);
        layout.callback.showWebOverlay(web);
        HashMap<String, Object> params = new HashMap<>();
        AnalyticsEventReporter.reportEvent(1, params, "type", 0, "source", "sdk_login_protocol_click", params);
    }
}
