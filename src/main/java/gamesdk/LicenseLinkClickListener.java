/*
 * Opens the stored URL in a new WebViewLayout pushed onto the license layout's callback.
 * ThrottledClickListener ignores clicks that come within 600 ms of the previous one.
 */
package gamesdk;

import com.pridevel.gamesdk.user.widget.LicenseLayout;
import com.pridevel.gamesdk.user.widget.WebViewLayout;

public final class LicenseLinkClickListener extends ThrottledClickListener {
    public final LicenseLayout layout;
    public final String url;

    public LicenseLinkClickListener(LicenseLayout layout, String str) {
        this.layout = layout;
        this.url = str;
    }

    @Override
    public final void onThrottledClick() {
        // Here the callback goes into the third constructor slot, whereas the privacy and
        // agreement span listeners pass it second.
        this.layout.callback.pushView(new WebViewLayout(
            this.layout.activity,
            null,
            this.layout.callback,
            null,
            null,
            null,
            null,
            this.url
        ));
    }
}
