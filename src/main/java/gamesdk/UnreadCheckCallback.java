package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pridevel.gamesdk.helper.MJGCallback;
import com.pridevel.gamesdk.protocol.bean.UnReadBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.base.BaseInfo;
import com.sobot.chat.ZCSobotApi;

import org.json.JSONObject;

/**
 * Result of the unread check: when the server reports unread messages, the Sobot count decides
 * (UnreadMsgCallback); otherwise the game hears "unread":false.
 */
public final class UnreadCheckCallback implements HttpCallback {
    public final MJGCallback.MJGCheckUnreadCallback callback;
    public final Activity activity;

    public UnreadCheckCallback(MJGCallback.MJGCheckUnreadCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object response) {
        UnReadBean unReadBean = (UnReadBean) response;
        // Without a Sobot key the SDK was never initialised, so only the server's answer counts.
        if (unReadBean.isUnread() && !TextUtils.isEmpty(BaseInfo.getZcSobotAppkey())) {
            ZCSobotApi.getOfflineMsgSize(activity, unReadBean.getPartnerId(), new UnreadMsgCallback(this, unReadBean));
            return;
        }
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unread", false);
                jsonObject.put("partnerId", unReadBean.getPartnerId());
                callback.onResult(0, jsonObject.toString());
            } catch (Exception e) {
                callback.onResult(-1, "{\"unread\":false}");
            }
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        DebugLog.log("checkUnread onFailure, code = " + errorCode + " ,msg = " + errorMessage);
        if (callback != null) {
            callback.onResult(-1, "{\"unread\":false}");
        }
    }
}
