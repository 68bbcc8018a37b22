/*
 * On click, asks the WebViewLayout to reload its page, but only when its webView field is set;
 * with a null webView the click does nothing.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class WebViewCloseListener implements View.OnClickListener {
    public final WebViewLayout layout;

    public WebViewCloseListener(WebViewLayout webViewLayout) {
        this.layout = webViewLayout;
    }

    @Override
    public final void onClick(View view) {
        WebViewLayout webViewLayout = this.layout;
        if (webViewLayout.webView != null) {
            webViewLayout.reloadPage();
        }
    }
}
