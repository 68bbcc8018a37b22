/*
 * Exposes SDK data and one action to JavaScript in a web view. GetSdkInfo returns a JSON string of
 * channel codes, open id, platform and the session user's token and uid; OpenChat posts an
 * ActivityCheckTask to the held activity's UI thread.
 */
package gamesdk;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.pridevel.datasdk.data.DataManager;
import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.base.BaseInfo;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsBridge {

    /**
     * Held weakly so the bridge does not keep the activity alive; OpenChat does nothing once it is
     * collected, finishing or destroyed.
     */
    public final WeakReference activityRef;

    public JsBridge(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @JavascriptInterface
    public String GetSdkInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_code", BaseInfo.getChannelCode());
            jsonObject.put("openid", DataManager.getInstance().getOpenId());
            jsonObject.put("sub_channel_code", BaseInfo.getSubChannelCode());
            UserBean user = SessionHolder.session.user;
            // With no logged-in user, token and uid are sent as empty strings rather than left
            // out.
            jsonObject.put("token", user != null ? user.getUtoken() : "");
            jsonObject.put("uid", user != null ? user.getUid() : "");
            jsonObject.put("plat", BaseInfo.getPlatform());
        } catch (JSONException e) {
            DebugLog.log("MJJsApi GetSdkInfo JSONException: " + e.getMessage());
        }
        String result = jsonObject.toString();
        DebugLog.log("MJJsApi GetSdkInfo: " + result);
        return result;
    }

    @JavascriptInterface
    public void OpenChat() {
        DebugLog.log("MJJsApi OpenChat called");
        Activity activity = (Activity) activityRef.get();
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // JavaScript interface calls arrive off the UI thread, so the task is posted with
            // runOnUiThread.
            activity.runOnUiThread(new ActivityCheckTask(activity));
        }
    }
}
