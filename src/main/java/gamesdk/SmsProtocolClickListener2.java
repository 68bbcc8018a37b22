/*
 * Link click handler in the SMS login layout that opens the privacy URL as a web view page on the
 * layout controller. It saves the layout's input state before pushing the page and reports a
 * protocol-click event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

// SmsProtocolClickListener2.java - 短信协议点击监听器2
public final class SmsProtocolClickListener2 extends SecondaryLinkSpan {
    public final SMSLoginLayout layout;

    public SmsProtocolClickListener2(SMSLoginLayout smsLoginLayout) {
        super(0);
        this.layout = smsLoginLayout;
    }

    @Override
    public void onClick(View v) {
        WebViewLayout webViewDialog = new WebViewLayout(layout.activity, layout.layoutController, null, null, null, null, null, LoginManager.getInstance().getPrivacyUrl(layout.activity));
        layout.saveInputState();
        layout.layoutController.pushView(webViewDialog);
        HashMap<String, Object> protocolParams = new HashMap<>();
        // Passes 2 and type 1, whereas the user agreement link in AccountProtocolClickListener
        // passes 1 and type 4.
        AnalyticsEventReporter.reportEvent(2, protocolParams, "type", 1, "source", "sdk_login_protocol_click", protocolParams);
    }
}
