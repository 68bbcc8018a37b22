/*
 * Fetches the SDK's remote configuration from the environment base URLs kept in SPUtils and
 * spreads the response into global settings. The heartbeat, user, pay, compliance and optional
 * priv domain lists go to DomainUtils, while keys and URLs go to UniSDKConst and BaseInfo, and two
 * values are also persisted. getConfig recurses through the URL list: an HTTP error of 400 or
 * above retries the same URL once, then moves to the next URL, and running past the end reports
 * failure. The raw response, or a built code/msg object for other failures, is kept in
 * UniSDKConst.CONFIG_RESPONSE.
 */
package com.pridevel.unionsdk.utils.protocol;

import android.app.Activity;

import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.oaid.OaidUtils;
import com.pridevel.unionsdk.utils.AppUtils;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 获取配置信息
 */
public class ConfigProtocol {

    /**
     * Key of the string array of base URLs inside each service block of the response's data
     * object.
     */
    private final static String DOMAINS_TAG = "domains";

    private ConfigProtocol() {
    }

    /**
     * index selects the base URL to try and retryCount counts repeats on it; starting from index 0
     * and retryCount 0, each URL gets at most two requests before the next is tried.
     */
    public static void getConfig(final Activity activity, final int index, final int retryCount, final MJUnionListener.ConfigListener callback) {

        // Past the last URL, or with an empty list, nothing is left to try, so the chain ends in
        // failure.
        if (index >= SPUtils.getEnvUrlList(activity).size()) {
            callback.onFailed();
            return;
        }

        // The list is read again from SPUtils on every call, so index refers to its current
        // contents.
        String url = SPUtils.getEnvUrlList(activity).get(index) + "/sdk/client/union/getconfiglist";
        LogUtils.dev("getuniondomain Index =" + index + " url=" + url);
        HttpUtils.getInstance().get(url, "", new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    String result = String.valueOf(o);
                    // Stored before parsing, so even a malformed or non-zero-code body is kept for
                    // later inspection.
                    UniSDKConst.CONFIG_RESPONSE = result;
                    LogUtils.dev("getconfiglist result " + result);

                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    // Only code 0 is applied; a missing code also reads as 0 through optInt.
                    if (code == 0) {
                        LogUtils.dev("getconfiglist Success");
                        // data and the heartbeat, user, pay and compliance blocks with their
                        // domains arrays are required: getJSONObject and getJSONArray throw when
                        // one is absent, which jumps to the catch and onFailed, leaving any
                        // settings already applied in place.
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        //heartbeat
                        JSONObject heartbeatObject = dataObject.getJSONObject("heartbeat");
                        boolean enable = heartbeatObject.optBoolean("enable");
                        UniSDKConst.setHeartBeatEnable(enable);
                        int interval = heartbeatObject.optInt("interval");
                        UniSDKConst.setInterval(interval);
                        JSONArray domainArray = heartbeatObject.getJSONArray(DOMAINS_TAG);
                        List<String> heartbeatList = new ArrayList<>();
                        for (int i = 0; i < domainArray.length(); i++) {
                            heartbeatList.add(domainArray.getString(i));
                        }
                        DomainUtils.getInstance().setHeartbeatDomainList(heartbeatList);

                        //user
                        JSONObject userObject = dataObject.getJSONObject("user");
                        String deviceEncryptKey = userObject.optString("deviceEncryptKey");
                        // An absent key is stored as an empty string, which DeleteRevokeProtocol
                        // takes as a reason to send device info unencrypted.
                        UniSDKConst.setDeviceEncryptKey(deviceEncryptKey);
                        // Persisted under "pridevel_unionsdk_config" as well as held in memory.
                        SPUtils.putString(activity, "pridevel_unionsdk_config", "deviceEncryptKey", deviceEncryptKey);
                        JSONArray userArray = userObject.getJSONArray(DOMAINS_TAG);
                        List<String> userList = new ArrayList<>();
                        for (int i = 0; i < userArray.length(); i++) {
                            userList.add(userArray.getString(i));
                        }
                        DomainUtils.getInstance().setUserDomainList(userList);

                        //pay
                        JSONObject payObject = dataObject.getJSONObject("pay");
                        JSONArray payArray = payObject.getJSONArray(DOMAINS_TAG);
                        List<String> payList = new ArrayList<>();
                        for (int i = 0; i < payArray.length(); i++) {
                            payList.add(payArray.getString(i));
                        }
                        DomainUtils.getInstance().setPurchaseDomainList(payList);

                        //compliance
                        JSONObject complianceObject = dataObject.getJSONObject("compliance");
                        JSONArray complianceArray = complianceObject.getJSONArray(DOMAINS_TAG);
                        List<String> complianceList = new ArrayList<>();
                        for (int i = 0; i < complianceArray.length(); i++) {
                            complianceList.add(complianceArray.getString(i));
                        }
                        DomainUtils.getInstance().setComplianceDomainList(complianceList);

                        //priv
                        JSONObject privObject = dataObject.optJSONObject("priv");
                        // priv and sdk are optional, since optJSONObject returns null when they
                        // are absent and their settings are then skipped.
                        if (privObject != null) {
                            // Once priv is present, its domains array is required, and a missing
                            // one fails the whole call.
                            JSONArray privArray = privObject.getJSONArray(DOMAINS_TAG);
                            List<String> privList = new ArrayList<>();
                            for (int i = 0; i < privArray.length(); i++) {
                                privList.add(privArray.getString(i));
                            }
                            DomainUtils.getInstance().setPrivDomainList(privList);
                        }

                        //sdk
                        JSONObject sdkObject = dataObject.optJSONObject("sdk");
                        if (sdkObject != null) {
                            // The OAID certificate URL is only read, and the pem fetched early,
                            // when the OAID SDK is available.
                            if (AppUtils.isOaidSDKAvailable()) {
                                // OAID获取链接
                                String oaidUrl = sdkObject.optString("oaid.cert.url");
                                OaidUtils.getInstance().setOaidUrl(oaidUrl);
                                //提前获取oaid.pem
                                OaidUtils.getInstance().getOaidPem(false);
                            }
                            // 获取数美组织ID
                            String smOrganization = sdkObject.optString("ishumei.organization");
                            // Each sdk value falls back to an empty string through optString, so
                            // an absent key still calls its setter with an empty value.
                            UniSDKConst.setSmOrganization(smOrganization);
                            // 获取数美APP ID
                            String smAppId = sdkObject.optString("ishumei.app.id");
                            UniSDKConst.setSmAppId(smAppId);
                            // 数美公钥
                            String smPublicKey = sdkObject.optString("ishumei.public.key");
                            UniSDKConst.setSmPublicKey(smPublicKey);
                            // 获取官包下载链接
                            String downloadUrl = sdkObject.optString("official.package.download.url");
                            UniSDKConst.setDownloadUrl(downloadUrl);
                            // 获取智齿APPKey
                            String zcSobotAppkey = sdkObject.optString("zhichi.sdk.appKey");
                            BaseInfo.setZcSobotAppkey(zcSobotAppkey);
                            // 客服链接
                            String customerUrl = sdkObject.optString("customer.service.url");
                            BaseInfo.setCustomerUrl(customerUrl);
                            // 获取个人信息查询
                            String personalInfoUrl = sdkObject.optString("personal.info.url");
                            UniSDKConst.setPersonalInfoUrl(personalInfoUrl);
                            SPUtils.putString(activity, "pridevel_unionsdk_config", "personalInfoUrl", personalInfoUrl);
                        }

                        callback.onSuccess(o);
                    } else {
                        LogUtils.dev("getconfiglist Failed code=" + code);
                        callback.onFailed();
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing required block, ends here as a plain
                    // failure without trying another URL.
                    e.printStackTrace();
                    LogUtils.log("getConfig exception: " + e.getMessage());
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("getuniondomain onFailure code=" + code + ",msg=" + msg);
                // Example with two URLs: a 500 on URL 0 retries URL 0 with retryCount 1, a second
                // 500 moves to URL 1 with retryCount 0, and two more 500s reach index 2 and fail
                // at the size check.
                if (code >= 400) {
                    if (retryCount < 1) {
                        getConfig(activity, index, retryCount + 1, callback);
                    } else {
                        getConfig(activity, index + 1, 0, callback);
                    }
                } else {
                    // Codes below 400 stop the chain at once, and a small code/msg JSON replaces
                    // CONFIG_RESPONSE so later readers can see why.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", code);
                        jsonObject.put("msg", msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    UniSDKConst.CONFIG_RESPONSE = jsonObject.toString();
                    callback.onFailed();
                }
            }
        });
    }
}
