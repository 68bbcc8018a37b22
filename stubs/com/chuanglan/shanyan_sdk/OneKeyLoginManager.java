// Stand-in for the closed Shanyan one-key login SDK's OneKeyLoginManager (carrier number
// pre-fetch and one-key token). It reads the SIM's own line number and carrier from
// TelephonyManager; the token it hands out is "onekey:" + that 11-digit number, which the
// stand-in backend accepts at passportv2/client/user/clicklogin. Codes: 1022 init / pre-fetch
// success, 1000 token success, 1023 failure.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;
    private int preLoginTimeout;
    private boolean processCheck = true;
    private String cachedNumber;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stored only; nothing reads it, so a pre-fetch here never times out, unlike the real SDK,
     * where this bounds the pre-fetch.
     */
    public void setTimeOutForPreLogin(int seconds) {
        preLoginTimeout = seconds;
    }

    public void checkProcessesEnable(boolean enable) {
        processCheck = enable;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(appId);
        if (ok) {
            this.context = context.getApplicationContext();
            this.appId = appId;
        }
        mainHandler.post(() -> listener.getInitStatus(ok ? 1022 : 1023, ok ? "init success" : "appId missing"));
    }

    public void clearScripCache(Context context) {
        cachedNumber = null;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        // The real SDK gets the masked number from the carrier's gateway over mobile data, not
        // from the SIM's line number, so a SIM whose line number is blank or unreadable fails here
        // but would not necessarily fail there.
        String number = lineNumber();
        String telecom = telecom();
        String result;
        int code;
        if (appId == null) {
            code = 1023;
            result = "not initialized";
        } else if (number == null || telecom == null) {
            code = 1023;
            result = "no SIM number from a supported carrier";
        } else {
            cachedNumber = number;
            code = 1022;
            try {
                JSONObject info = new JSONObject();
                info.put("number", number.substring(0, 3) + "****" + number.substring(7));
                info.put("telecom", telecom);
                info.put("protocolName", protocolName(telecom));
                // Left empty here, while the real SDK fills it with the link to the carrier's
                // terms named in protocolName.
                info.put("protocolUrl", "");
                result = info.toString();
            } catch (Exception e) {
                code = 1023;
                result = e.getMessage();
            }
        }
        final int c = code;
        final String r = result;
        mainHandler.post(() -> listener.getPhoneInfoStatus(c, r));
    }

    public void loginAuth(final LoginAuthListener listener) {
        final String number = cachedNumber;
        if (number == null || !number.equals(lineNumber())) {
            mainHandler.post(() -> listener.getLoginTokenStatus(1023, "pre-fetch missing or SIM changed"));
            return;
        }
        cachedNumber = null;
        mainHandler.post(() -> {
            String result;
            try {
                result = new JSONObject().put("token", "onekey:" + number).toString();
            } catch (Exception e) {
                listener.getLoginTokenStatus(1023, e.getMessage());
                return;
            }
            listener.getLoginTokenStatus(1000, result);
        });
    }

    /** The SIM's line number as 11 digits (a leading +86/86 dropped), or null. */
    private String lineNumber() {
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm == null ? null : tm.getLine1Number();
            if (n == null) {
                return null;
            }
            n = n.replaceAll("[^0-9]", "");
            if (n.length() == 13 && n.startsWith("86")) {
                n = n.substring(2);
            }
            return n.matches("1[3-9]\\d{9}") ? n : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** CMCC / CUCC / CTCC from the SIM operator's MCC+MNC, or null. */
    private String telecom() {
        if (context == null) {
            return null;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return null;
        }
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return null;
        }
    }

    private static String protocolName(String telecom) {
        switch (telecom) {
            case "CMCC":
                return "中国移动认证服务条款";
            case "CUCC":
                return "联通统一认证服务条款";
            default:
                return "天翼账号服务与隐私协议";
        }
    }
}
