package gamesdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

/**
 * Chrome client of WebViewLayout: logs load progress and refreshes the back/forward buttons once
 * a page has fully loaded (its history may have changed).
 */
public final class WebChromeEventListener extends WebChromeClient {
    public final WebViewLayout layout;

    public WebChromeEventListener(WebViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        DebugLog.log("WebView progress = " + newProgress);
        if (newProgress == 100) {
            layout.updateNavButtons();
        }
    }
}
