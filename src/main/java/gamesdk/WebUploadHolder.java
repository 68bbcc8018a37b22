/*
 * Holds one static ValueCallback slot shared by whatever code sets and reads it.
 */
package gamesdk;

import android.webkit.ValueCallback;

public abstract class WebUploadHolder {
    public static ValueCallback fileChooserCallback;
}
