package gamesdk;

import android.app.Activity;
import android.view.View;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/**
 * Link span that opens the privacy URL in a web view pushed onto the login dialog stack.
 */
public final class ProtocolLinkClickListener extends LinkClickableSpan {
    public final AccountLinkLayout layout;

    public ProtocolLinkClickListener(AccountLinkLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        AccountLinkLayout accountLinkLayout = layout;
        Activity activity = accountLinkLayout.activity;
        LoginFragment managerInstance = accountLinkLayout.dialogManager;
        LoginManager loginManager = LoginManager.getInstance();
        Activity context = layout.activity;
        // The URL is resolved on every click, not cached.
        String privacyUrl = loginManager.getPrivacyUrl(context);
        WebViewLayout fragment = new WebViewLayout(activity, managerInstance, null, null, null, null, null, privacyUrl);
        layout.dialogManager.pushView(fragment);
        HashMap<String, Object> info = new HashMap<>();
        // The same map is both target and params, so the event carries type=2 and source=4.
        AnalyticsEventReporter.reportEvent(2, info, "type", 4, "source", "sdk_login_protocol_click", info);
    }
}
