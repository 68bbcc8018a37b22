/*
 * Contract for free-form extension calls keyed by a tag or key with string data, a listener for
 * their results, and forwarding of activity results.
 */
package com.pridevel.unionsdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridevel.unionsdk.helper.MJUnionListener;

public interface IExtensionManager {
    void extensiveApi(Context context, String tag, String data);
    void setData(Context context, String key, String value);
    String getData(Context context, String key, String value);
    void setExtensiveListener(Context context, MJUnionListener.ExtensiveListener listener);
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
