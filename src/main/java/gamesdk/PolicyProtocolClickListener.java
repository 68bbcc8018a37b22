/*
 * Clickable text span on the policy double-check screen. It opens the privacy URL from
 * LoginManager as a web overlay and then reports a protocol-click analytics event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PolicyProtocolClickListener extends ColoredClickableSpan {
    public final PolicyDoubleCheckLayout layout;

    public PolicyProtocolClickListener(PolicyDoubleCheckLayout policyDoubleCheckLayout) {
        super(0);
        this.layout = policyDoubleCheckLayout;
    }

    @Override
    public final void onClick(View view) {
        WebViewLayout webViewLayout = new WebViewLayout(this.layout.activity, this.layout.callback, null, null, null, null, null, LoginManager.getInstance().getPrivacyUrl(this.layout.activity));
        // Shown through showWebOverlay, not pushView as the password-login listeners do.
        this.layout.callback.showWebOverlay(webViewLayout);
        HashMap<String, Object> params = new HashMap<>();
        // Reported with first argument 2 and type 0; the password-login privacy link uses 2 with
        // type 3.
        AnalyticsEventReporter.reportEvent(2, params, "type", 0, "source", "sdk_login_protocol_click", params);
    }
}
