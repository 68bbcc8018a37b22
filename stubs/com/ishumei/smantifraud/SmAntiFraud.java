// Stand-in for the Shumei anti-fraud SDK's SmAntiFraud (vendor aar, not served). create() checks
// the options and derives this device's id from the organization, app id and ANDROID_ID (SHA-256,
// "B"-prefixed like a server box id); the registered callback gets it on a worker thread, or an
// error code (-1) when an option is missing. There is no Shumei server here.
package com.ishumei.smantifraud;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class SmAntiFraud {

    public interface IServerSmidCallback {
        void onSuccess(String boxId);

        void onError(int code);
    }

    public static class SmOption {
        private String organization;
        private String appId;
        private String publicKey;
        private Set<String> notCollect = new HashSet<>();

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setNotCollect(Set<String> notCollect) {
            this.notCollect = notCollect;
        }
    }

    private static volatile IServerSmidCallback serverCallback;
    private static volatile String deviceId = "";

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverCallback = callback;
    }

    public static String getSDKVersion() {
        return "standin-1.0";
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void create(Context context, final SmOption option) {
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            IServerSmidCallback callback = serverCallback;
            if (option == null || isEmpty(option.organization) || isEmpty(option.appId) || isEmpty(option.publicKey)) {
                if (callback != null) {
                    callback.onError(-1);
                }
                return;
            }
            String androidId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = "B" + sha256(option.organization + "|" + option.appId + "|" + androidId);
            if (callback != null) {
                callback.onSuccess(deviceId);
            }
        }, "smantifraud").start();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
