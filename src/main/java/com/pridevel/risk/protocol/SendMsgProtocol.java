/*
 * Requests an SMS code for a phone number. It posts {"phone": phone} to the send-message path on
 * the first configured environment URL and passes the raw response, or the failure code and
 * message, to the given CheckListener on the main thread.
 */
package com.pridevel.risk.protocol;

import android.app.Activity;

import com.pridevel.risk.callback.InnerCallback;
import com.pridevel.risk.http.RiskHttpUtils;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.SPUtils;

import org.json.JSONObject;

public class SendMsgProtocol {

    private static final String SEND_MSG_URL = "/rc/web/send/msg";

    public static void sendMsg(Activity activity, String phone, final InnerCallback.CheckListener checkListener) {
        String url = SPUtils.getEnvUrlList(activity).get(0) + SEND_MSG_URL;
        LogUtils.dev("check url = " + url);
        try {
            JSONObject body = new JSONObject();
            // phone is sent as given. A null phone leaves the key out, because JSONObject.put
            // removes the mapping for a null value.
            body.put("phone", phone);
            RiskHttpUtils.getInstance().post(url, body.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object obj) {
                    checkListener.onSuccess(obj);
                }

                @Override
                public void onFailure(int code, String msg) {
                    checkListener.onFailed(code, msg);
                }
            });
        } catch (Exception e) {
            // Reached only when building the body fails, in which case no request is made and the
            // listener is never called.
            e.printStackTrace();
        }
    }
}
