/*
 * Span on the password-login screen that opens the privacy URL from LoginManager in a
 * WebViewLayout. It saves the login state, pushes the view onto the layout's callback, then
 * reports a protocol-click event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PwdLoginPrivacyClickListener extends ColoredClickableSpan2 {
  public final PWDLoginLayout layout;

  public PwdLoginPrivacyClickListener(PWDLoginLayout layout) {
    super(0);
    this.layout = layout;
  }

  @Override
  public final void onClick(View view) {
    WebViewLayout webViewLayout = new WebViewLayout(
        this.layout.activity,
        this.layout.callback,
        null,
        null,
        null,
        null,
        null,
        LoginManager.getInstance().getPrivacyUrl(this.layout.activity)
    );
    // saveLoginState runs before pushView, so it captures the form as it was when the link was
    // tapped.
    this.layout.saveLoginState();
    this.layout.callback.pushView(webViewLayout);
    HashMap<String, Object> params = new HashMap<>();
    // First argument 2 with type 3 marks the privacy link here; the user-agreement listener sends
    // 1 with type 3.
    AnalyticsEventReporter.reportEvent(2, params, "type", 3, "source", "sdk_login_protocol_click", params);
  }
}
