/*
 * Runs when a web page load takes too long. It clears the scheduled flag, and if the web view
 * still exists, it marks the load as timed out, hides the spinner, stops loading and swaps the web
 * view for the refresh layout.
 */
package gamesdk;

import android.view.View;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class WebViewTimeoutTask implements Runnable {

    public final WebViewLayout layout;

    public WebViewTimeoutTask(final WebViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // The flag is cleared even when the web view is already gone.
        this.layout.timeoutScheduled = false;
        if (this.layout.webView != null) {
            DebugLog.log("WebView load timeout, showing refresh layout");
            // The URL being loaded is kept as the target, and the timed-out flag is set before
            // loading stops.
            this.layout.targetUrl = this.layout.currentUrl;
            this.layout.loadTimedOut = true;
            this.layout.hideLoading();
            this.layout.webView.stopLoading();
            if (this.layout.refreshLayout != null) {
                this.layout.refreshLayout.setVisibility(View.VISIBLE);
            }
            if (this.layout.webView != null) {
                this.layout.webView.setVisibility(View.GONE);
            }
        }
    }
}
