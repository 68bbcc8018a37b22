/*
 * When the agreement link on the SMS login layout is clicked, saves the layout's input state and
 * pushes a web view of the user agreement URL onto its layout controller. It then reports an
 * analytics event of kind 1 with type 1 and the protocol-click source.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.SMSLoginLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/**
 * 短信登录界面的用户协议点击监听器。
 */
public final class SmsProtocolClickListener extends SecondaryLinkSpan {
    public final SMSLoginLayout layout;
    public SmsProtocolClickListener(SMSLoginLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override
    public void onClick(View widget) {
        WebViewLayout webLayout = new WebViewLayout(
                layout.activity, layout.layoutController, null, null, null, null, null,
                LoginManager.getInstance().getUserAgreementUrl(layout.activity));
        // The input state is saved before the web view is pushed, so the values typed so far are
        // kept.
        layout.saveInputState();
        layout.layoutController.pushView(webLayout);
        HashMap<String, Object> map = new HashMap<String, Object>();
        String userAgreement = "sdk_login_protocol_click";
        AnalyticsEventReporter.reportEvent(1, map, "type", 1, "source", userAgreement, map);
    }
}
