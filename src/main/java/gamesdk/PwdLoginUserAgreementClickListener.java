/*
 * Span on the password-login screen that opens the user-agreement URL from LoginManager in a
 * WebViewLayout. It saves the login state first, pushes the view onto the layout's callback, and
 * reports a protocol-click event.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.PWDLoginLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

import java.util.HashMap;

public final class PwdLoginUserAgreementClickListener extends ColoredClickableSpan2 {
  public final PWDLoginLayout layout;

  public PwdLoginUserAgreementClickListener(PWDLoginLayout layout) {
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
        LoginManager.getInstance().getUserAgreementUrl(this.layout.activity)
    );
    // The state is saved before pushView, matching the order used by the privacy listener.
    this.layout.saveLoginState();
    this.layout.callback.pushView(webViewLayout);
    HashMap<String, Object> params = new HashMap<>();
    // First argument 1 with type 3 marks the agreement link; the privacy listener on this screen
    // sends 2.
    AnalyticsEventReporter.reportEvent(1, params, "type", 3, "source", "sdk_login_protocol_click", params);
  }
}
