// Stand-in for the Sobot customer-service SDK's ZCSobotApi (closed SDK, not served). Init and the
// night mode are kept; openZCChat records the chat it was asked to open (no chat UI here);
// getOfflineMsgSize asks the service's HTTP API, whose base URL is the system property
// "sobot.api.host" (a setting pointed at the stand-in server), for the visitor's stored messages:
// GET {host}/sobot/offline_msg?appkey=..&partnerid=.. -> {"code":0,"data":[{"read":b,"acked":b},..]}
// and counts them.
package com.sobot.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.NureadMsgModel;
import com.sobot.network.http.callback.StringResultCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ZCSobotApi {
    public static String appKey;
    public static String partnerId;
    public static int nightMode;
    /** Every Information handed to openZCChat, oldest first. */
    public static final List<Information> openedChats = new ArrayList<>();

    public static void initSobotSDK(Context context, String appkey, String partnerid) {
        appKey = appkey;
        partnerId = partnerid;
    }

    public static void setLocalNightMode(Context context, int mode) {
        nightMode = mode;
    }

    public static void openZCChat(Context context, Information information) {
        openedChats.add(information);
    }

    public static void getOfflineMsgSize(Context context, final String partnerid,
                                         final StringResultCallBack<NureadMsgModel> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String host = System.getProperty("sobot.api.host");
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(host)) {
            main.post(() -> callBack.onFailure(new IllegalStateException("sobot not initialised"),
                    TextUtils.isEmpty(appKey) ? "no appkey" : "no api host"));
            return;
        }
        new Thread(() -> {
            try {
                URL url = new URL(host + (host.endsWith("/") ? "" : "/") + "sobot/offline_msg?appkey="
                        + URLEncoder.encode(appKey, "UTF-8") + "&partnerid="
                        + URLEncoder.encode(partnerid == null ? "" : partnerid, "UTF-8"));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int status = connection.getResponseCode();
                if (status != 200) {
                    throw new IllegalStateException("http " + status);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                JSONObject body = new JSONObject(out.toString("UTF-8"));
                if (body.optInt("code", -1) != 0) {
                    throw new IllegalStateException("code " + body.optInt("code", -1) + " " + body.optString("msg"));
                }
                JSONArray messages = body.optJSONArray("data");
                int offline = messages == null ? 0 : messages.length();
                int unread = 0;
                int unAck = 0;
                for (int i = 0; i < offline; i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (!message.optBoolean("read")) {
                        unread++;
                    }
                    if (!message.optBoolean("acked")) {
                        unAck++;
                    }
                }
                final NureadMsgModel model = new NureadMsgModel(unread, offline, unAck);
                main.post(() -> callBack.onSuccess(model));
            } catch (final Exception e) {
                main.post(() -> callBack.onFailure(e, "offlineMsgSize request failed"));
            }
        }).start();
    }
}
