/*
 * When the protocol link on the one-key login layout is clicked, opens the layout's protocol URL
 * in a web view pushed onto the login stack. It then reports an analytics event of kind 3 with
 * type 2 and the protocol-click source, passing the same map twice.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.OneKeyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/**
 * 一键登录用户协议点击监听器。
 */
public final class OneKeyProtocolClickListener2 extends ProtocolClickableSpan {
    public final OneKeyLayout layout;
    public OneKeyProtocolClickListener2(OneKeyLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override
    public void onClick(View widget) {
        WebViewLayout webLayout = new WebViewLayout(layout.activity, layout.loginStack,
                null, null, null, null, null, layout.protocolUrl);
        layout.loginStack.pushView(webLayout);
        HashMap<String, Object> map = new HashMap<String, Object>();
        String userAgreement = "sdk_login_protocol_click";
        AnalyticsEventReporter.reportEvent(3, map, "type", 2, "source", userAgreement, map);
    }
}
