/*
 * A clickable text span on the policy double-check layout. Clicking it opens the user agreement
 * URL in a WebViewLayout shown as a web overlay, then reports sdk_login_protocol_click with type
 * 0.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PolicyDoubleCheckLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PolicyClickListener2 extends ColoredClickableSpan {
    public final PolicyDoubleCheckLayout layout;

    @Override
    public final void onClick(View view) {
        WebViewLayout wvLayout = new WebViewLayout(this.layout.activity, this.layout.callback, null, null, null, null, null, LoginManager.getUserAgreementUrl(this.layout.activity));
        this.layout.callback.showWebOverlay(wvLayout);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The same hashMap is passed twice, as the target map and as the final argument.
        AnalyticsEventReporter.reportEvent(1, hashMap, "type", Integer.valueOf(0), "source", "sdk_login_protocol_click", hashMap);
    }

    public PolicyClickListener2(PolicyDoubleCheckLayout policyDoubleCheckLayout) {
        super(0);
        this.layout = policyDoubleCheckLayout;
    }
}
