/*
 * One-shot global layout listener that fits the web view layout to the status bar once it has been
 * laid out.
 */
package gamesdk;

import android.view.ViewTreeObserver;

import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class WebViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    /*
     * Fields
     */

    public final WebViewLayout layout;

    /*
     * Constructors
     */

    public WebViewLayoutListener(WebViewLayout layout) {
        this.layout = layout;
    }

    /*
     * Methods
     */

    @Override
    public void onGlobalLayout() {
        // Removing itself first means fitStatusBar runs on the first layout pass only.
        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layout.fitStatusBar();
    }
}
