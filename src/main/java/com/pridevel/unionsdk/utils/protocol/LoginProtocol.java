/*
 * Checks a channel login by posting the channel uid and token, together with a device fingerprint,
 * to the current user domain, then passes the server reply or an error code to an optional
 * OAuthListener. Like the heartbeat and product query, it retries by calling itself from the
 * failure callback, two tries per domain, moving the shared user domain index in DomainUtils. The
 * listener may be null, and every path checks it before calling.
 */
package com.pridevel.unionsdk.utils.protocol;

import android.text.TextUtils;

import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.utils.AESUtils;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONObject;

public class LoginProtocol {
    private final static String TAG = LoginProtocol.class.getSimpleName();

    private LoginProtocol() {
    }

    public static void checkUserLogin(final int tryNumber, String uid, String uToken, final MJUnionListener.OAuthListener oAuthListener) {
        int domainSize = DomainUtils.getInstance().getUserDomainList().size();

        LogUtils.dev(TAG, "LoginProtocol: CheckUserLogin ");

        // Every even retry after the first call advances the user domain index, wrapping to 0;
        // tryNumber 0 and 1 use the stored index, while 2 and 3 use the next one.
        if (tryNumber % 2 == 0 && tryNumber != 0) {
            int index = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (index >= domainSize) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(index);
            }
        }

        LogUtils.dev(TAG, "LoginProtocol: CheckUserLogin attempts " + tryNumber);
        // -10001 reports that every domain has had its two tries or that the list is empty; with
        // two domains this is reached at tryNumber 4.
        if (tryNumber >= domainSize * 2 || domainSize == 0) {
            if (oAuthListener != null) {
                oAuthListener.onFailed(-10001);
            }
            return;
        }
        String offurl = DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            // deviceInfo
            JSONObject deviceJson = new JSONObject();
            deviceJson.put("oaid", BaseInfo.getOaid());
            deviceJson.put("androidId", BaseInfo.getAndroidId());
            deviceJson.put("uuid", BaseInfo.getDevice_uuid());
            deviceJson.put("deviceId", BaseInfo.getDeviceId());
            deviceJson.put("imei", BaseInfo.getImei());
            deviceJson.put("osVersion", BaseInfo.getOsVersion());
            // Screen size goes out as one width-x-height string such as 1080x2400, and dpi and
            // sensor count are sent as strings rather than numbers.
            deviceJson.put("screenSize", BaseInfo.getScreenWidth() + "x" + BaseInfo.getScreenHeight());
            deviceJson.put("dpi", String.valueOf(BaseInfo.getScreenDpi()));
            deviceJson.put("sensor", String.valueOf(BaseInfo.getSensorCount()));
            deviceJson.put("isEmulator", BaseInfo.isEmulator());

            LogUtils.dev(TAG, "deviceInfoBody:" + deviceJson.toString());
            String deviceInfo = deviceJson.toString();
            // With a non-empty device encryption key, the deviceInfo field carries the AES CBC
            // output of the device JSON; otherwise the plain JSON text is sent.
            if (UniSDKConst.getDeviceEncryptKey() != null && !TextUtils.isEmpty(UniSDKConst.getDeviceEncryptKey())) {
                deviceInfo = AESUtils.CBCEncrypt(deviceJson.toString(), UniSDKConst.getDeviceEncryptKey());
            }
            LogUtils.dev(TAG, "deviceInfo:" + deviceInfo);
            jsonObject.put("deviceInfo", deviceInfo);
            jsonObject.put("uid", uid);
            jsonObject.put("channelCode", BaseInfo.getChannelCode());
            jsonObject.put("uToken", uToken);

            LogUtils.dev(TAG, "OAuthManager: CheckUserLogin url " + offurl + "/player/client/channel/login");

            // This post passes no user token; only the uid and uToken in the body identify the
            // user.
            HttpUtils.getInstance().post(offurl + "/player/client/channel/login", jsonObject.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    LogUtils.dev(TAG, "OAuthManager: onCheckUserLogin onSuccess " + result);
                    if (oAuthListener != null) {
                        oAuthListener.onSuccess(result);
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    LogUtils.dev(TAG, "OAuthManager: onCheckUserLogin onFailure " + code);
                    // HTTP codes of 400 and up retry with the same uid and uToken; lower codes go
                    // straight to the listener as the failure code.
                    if (code >= 400) {
                        checkUserLogin(tryNumber + 1, uid, uToken, oAuthListener);
                    } else {
                        if (oAuthListener != null) {
                            oAuthListener.onFailed(code);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (oAuthListener != null) {
                oAuthListener.onFailed(-10002);
            }
        }
    }
}
