/*
 * Proxy activity that becomes the controller's finish target and runs the executor's pending task
 * when created. It forwards activity results to ActivityResultRouter and drops the executor's
 * reference when destroyed.
 */
package com.pridevel.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class ShareProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(ShareProxyController.TAG, "ShareProxyActivity onCreate");

        // Attaching first lets a pending task that calls ShareProxyController.finish find this
        // activity.
        ShareProxyController.attach(this);
        ShareProxyExecutor.onActivityCreated(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(ShareProxyController.TAG, "ShareProxyActivity onActivityResult");

        ActivityResultRouter.dispatch(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        Log.d(ShareProxyController.TAG, "ShareProxyActivity onDestroy");

        ShareProxyExecutor.clear();
        super.onDestroy();
    }

}
