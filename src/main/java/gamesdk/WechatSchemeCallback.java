/*
 * Handles the reply to a request for a WeChat jump scheme and dismisses the loading dialog either
 * way. On success it opens the returned entry value as a VIEW intent; on failure it shows code and
 * error in a tip dialog. sdk_request_jump_url is logged with the scene id and status 1 or 0.
 * sdk_launch_action is added only once an activity has been started.
 */
package gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.protocol.bean.WechatSchemeBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;

import java.util.HashMap;
import java.util.Map;

public final class WechatSchemeCallback implements HttpCallback {
    public final LoadingDialog2 loadingDialog;
    public final String sceneId;
    public final Activity activity;

    public WechatSchemeCallback(LoadingDialog2 loadingDialog, String sceneId, Activity activity) {
        this.loadingDialog = loadingDialog;
        this.sceneId = sceneId;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object o) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        // The cast sits outside the try below, so a different result type would throw from
        // onSuccess.
        WechatSchemeBean bean = (WechatSchemeBean) o;
        String action = bean.getEntryValue();
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("url", action);
        params.put("scene_id", sceneId);
        params.put("status", 1);
        // The request event is logged as a success before the launch is tried, so status 1 does
        // not mean the jump happened.
        MJGSDKHelper.analytics("sdk_request_jump_url", params);
        try {
            // Uri.parse throws on a null entry value; the catch only logs it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            // When no installed app handles the scheme, only a debug line is written and no launch
            // event is sent.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                Map<String, Object> params2 = new HashMap<>();
                params2.put("type", 1);
                params2.put("url", action);
                params2.put("scene_id", sceneId);
                MJGSDKHelper.analytics("sdk_launch_action", params2);
            } else {
                DebugLog.log("showWechatMiniPrograms no Activity to handle scheme");
            }
        } catch (Exception exception) {
            DebugLog.log("showWechatMiniPrograms Exception, msg = " + exception.getMessage());
        }
    }

    @Override
    public final void onFailure(int code, String error) {
        if (loadingDialog.isShowing()) loadingDialog.dismiss();
        TipDialogHelper.showTipDialog(activity, code + ": " + error, null);
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        params.put("scene_id", sceneId);
        params.put("status", 0);
        // The error code is sent as a string, matching DeleteVerifyCallback's failure event.
        params.put("errorCode", String.valueOf(code));
        MJGSDKHelper.analytics("sdk_request_jump_url", params);
    }
}
