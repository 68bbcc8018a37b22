/*
 * Clickable span for the one-key login agreement text. A click builds a WebViewLayout for
 * LoginManager's privacy URL, pushes it onto the layout's login stack and reports an analytics
 * event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.OneKeyLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

/** 一键登录协议点击监听器（点击协议文字后跳转到协议WebView页面，并上报点击事件） */
public final class OneKeyProtocolClickListener extends ProtocolClickableSpan {
    public final OneKeyLayout oneKeyLayout;

    @Override
    public final void onClick(View v) {
        WebViewLayout w =
            new WebViewLayout(
                this.oneKeyLayout.activity,
                this.oneKeyLayout.loginStack,
                null,
                null,
                null,
                null,
                null,
                LoginManager.getInstance().getPrivacyUrl(this.oneKeyLayout.activity));
        // The stack passed to the WebViewLayout constructor is the same one it is pushed onto.
        this.oneKeyLayout.loginStack.pushView(w);

        HashMap<String, Object> map = new HashMap<>();
        AnalyticsEventReporter.reportEvent(
            2,
            map,
            "type",
            2,
            "source",
            "sdk_login_protocol_click",
            map);
    }

    public OneKeyProtocolClickListener(OneKeyLayout layout) {
        super(0);
        this.oneKeyLayout = layout;
    }
}
