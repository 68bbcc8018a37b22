/*
 * Receives results that ShareProxyActivity forwards for a registered request code.
 */
package com.pridevel.share.widget;

import android.content.Intent;

public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
