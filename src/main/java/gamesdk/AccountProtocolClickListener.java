/*
 * Click handler for a link span in the account link layout. On click it builds a web view page for
 * the user agreement URL, pushes it onto the layout's dialog manager and reports a protocol-click
 * analytics event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.AccountLinkLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

// AccountProtocolClickListener.java - 账户协议点击监听器
public final class AccountProtocolClickListener extends LinkClickableSpan {
    public final AccountLinkLayout layout;

    public AccountProtocolClickListener(AccountLinkLayout accountLinkLayout) {
        super(0);
        this.layout = accountLinkLayout;
    }

    @Override
    public void onClick(View v) {
        WebViewLayout webViewDialog = new WebViewLayout(layout.activity, layout.dialogManager, null, null, null, null, null, LoginManager.getInstance().getUserAgreementUrl(layout.activity));
        layout.dialogManager.pushView(webViewDialog);
        HashMap<String, Object> protocolParams = new HashMap<>();
        // The same map is passed as both the first and last map argument, with first argument 1
        // and type 4; the SMS privacy link in SmsProtocolClickListener2 passes 2 and type 1
        // instead.
        AnalyticsEventReporter.reportEvent(1, protocolParams, "type", 4, "source", "sdk_login_protocol_click", protocolParams);
    }
}
