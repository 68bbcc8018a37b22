/*
 * Posts a request to cancel an account's pending unsubscribe to the current user domain from
 * DomainUtils, sending device info, uid and uToken. cancelUnsubscribe recurses on HTTP errors of
 * 400 or above, gives each domain two attempts before advancing the shared user domain index, and
 * gives up after twice the domain count.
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

public class DeleteRevokeProtocol {

    private final static String TAG = "DeleteRevokeProtocol";

    private DeleteRevokeProtocol() {
    }

    /**
     * attempts counts requests already made across all domains; with attempts 0 the current shared
     * index is used unchanged.
     */
    public static void cancelUnsubscribe(int attempts, String uid, String uToken, MJUnionListener.HttpCallback callback) {
        int domainSize = DomainUtils.getInstance().getUserDomainList().size();
        LogUtils.dev(TAG, "DeleteRevokeProtocol cancelUnsubscribe");
        // Switch to the next user domain after every two attempts
        if (attempts % 2 == 0 && attempts != 0) {
            int newIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (newIndex >= domainSize) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(newIndex);
            }
        }
        LogUtils.dev(TAG, "DeleteRevokeProtocol cancelUnsubscribe attempts " + attempts);

        // An empty domain list also fails here, before get() on it would throw.
        if (attempts >= domainSize * 2 || domainSize == 0) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }

        String domain = DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());

        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject deviceInfoObject = new JSONObject();
            deviceInfoObject.put("oaid", BaseInfo.getOaid());
            deviceInfoObject.put("androidId", BaseInfo.getAndroidId());
            deviceInfoObject.put("uuid", BaseInfo.getDevice_uuid());
            deviceInfoObject.put("deviceId", BaseInfo.getDeviceId());
            deviceInfoObject.put("imei", BaseInfo.getImei());
            deviceInfoObject.put("osVersion", BaseInfo.getOsVersion());
            deviceInfoObject.put("screenSize", BaseInfo.getScreenWidth() + "x" + BaseInfo.getScreenHeight());
            deviceInfoObject.put("dpi", String.valueOf(BaseInfo.getScreenDpi()));
            deviceInfoObject.put("sensor", String.valueOf(BaseInfo.getSensorCount()));
            deviceInfoObject.put("isEmulator", BaseInfo.isEmulator());
            String deviceInfo = deviceInfoObject.toString();
            // With no device key, whether null or empty, the device info is sent as plain JSON
            // text; otherwise it is AES-CBC encrypted with that key.
            if (UniSDKConst.getDeviceEncryptKey() != null && !TextUtils.isEmpty(UniSDKConst.getDeviceEncryptKey())) {
                deviceInfo = AESUtils.CBCEncrypt(deviceInfoObject.toString(), UniSDKConst.getDeviceEncryptKey());
            }
            jsonObject.put("deviceInfo", deviceInfo);
            jsonObject.put("uid", uid);
            jsonObject.put("uToken", uToken);

            LogUtils.dev(TAG, "cancelUnsubscribe url " + domain + "/player/client/channel/cancelunsubscribe");
            HttpUtils.getInstance().post(domain + "/player/client/channel/cancelunsubscribe", jsonObject.toString(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object data) {
                    LogUtils.dev(TAG, "cancelUnsubscribe onSuccess " + data);
                    callback.onSuccess(data);
                }

                @Override
                public void onFailure(int code, String msg) {
                    LogUtils.dev(TAG, "cancelUnsubscribe onFailure " + code);
                    // Only codes of 400 or above retry; any other code fails at once with -10001,
                    // the same code used when the domains run out.
                    if (code >= 400) {
                        cancelUnsubscribe(attempts + 1, uid, uToken, callback);
                    } else {
                        callback.onFailure(-10001, "网络错误，请检查网络设置");
                    }
                }
            });
        } catch (Exception e) {
            // A JSON or encryption error reports -10002 without any retry.
            e.printStackTrace();
            callback.onFailure(-10002, "恢复注销游戏账号失败，请稍后重试");
        }
    }
}
