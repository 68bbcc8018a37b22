/*
 * Clickable span on the one-key login page that opens the user agreement in a WebViewLayout pushed
 * onto the page's login stack, then reports a protocol-click analytics event.
 */
package gamesdk;

import android.app.Activity;
import android.view.View;

import com.pridevel.gamesdk.user.widget.OneKeyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/**
 *  协议点击监听
 */
public final class ProtocolClickListener extends ProtocolClickableSpan {

    public final OneKeyLayout layout;

    public ProtocolClickListener(OneKeyLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        Activity activity = layout.activity;
        LoginFragment tempFragment = layout.loginStack;

        // The agreement URL is looked up from LoginManager for this activity at click time, not
        // stored in the span.
        String url = LoginManager.getInstance().getUserAgreementUrl(layout.activity);
        WebViewLayout tempLayout = new WebViewLayout(activity, tempFragment, null, null, null, null, null, url);
        layout.loginStack.pushView(tempLayout);

        HashMap params = new HashMap();
        AnalyticsEventReporter.reportEvent(1, params, "type", 2, "source", "sdk_login_protocol_click", params);
    }
}
