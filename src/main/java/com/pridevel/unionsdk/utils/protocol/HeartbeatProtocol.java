/*
 * Sends one heartbeat report for the signed-in account to a heartbeat domain and hands the reply
 * text to the callback, retrying across the domain list kept by DomainUtils. The method calls
 * itself from the HTTP failure callback with attempts plus one, so each domain gets two tries
 * before the index moves on. Each server reply, success or error, is also stored in the shared
 * UniSDKConst.HEARTBEAT_RESPONSE field, while giving up, a missing account or an exception passes
 * an empty string instead.
 */
package com.pridevel.unionsdk.utils.protocol;

import com.pridevel.unionsdk.base.UniSDKConst;
import com.pridevel.unionsdk.helper.MJUnionAccount;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.impl.UnionSdkImpl;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.LogUtils;

import org.json.JSONObject;

public class HeartbeatProtocol {
    public static void heartbeat(final int attempts, final MJUnionListener.UnionHttpResultCallback httpResultCallback) {
        int domainListSize = DomainUtils.getInstance().getHeartbeatDomainList().size();
        LogUtils.dev("startHeartbeatDelay domain list size:" + domainListSize);

        // Every second retry advances the shared heartbeat index, wrapping to 0 past the end; with
        // three domains, attempts 2, 4 and 6 move it three times, which brings it back to where
        // the first attempt started.
        if (attempts % 2 == 0 && attempts != 0) {
            int index = DomainUtils.getInstance().getHeartbeatDomainIndex() + 1;
            if (index >= domainListSize) {
                DomainUtils.getInstance().setHeartbeatDomainIndex(0);
            } else {
                DomainUtils.getInstance().setHeartbeatDomainIndex(index);
            }
        }

        // This check runs after the rotation, so the last advance still happens before giving up;
        // with three domains attempt 6 ends the chain. An empty list stops at once without
        // indexing into it.
        if (attempts >= domainListSize * 2 || domainListSize == 0) {
            httpResultCallback.onResult("");
            return;
        }

        String serverUrl = DomainUtils.getInstance().getHeartbeatDomainList().get(DomainUtils.getInstance().getHeartbeatDomainIndex());
        LogUtils.dev("startHeartbeatDelay url:" + serverUrl);
        MJUnionAccount account = UnionSdkImpl.getInstance().getAccount();
        // Logs true when no account is signed in; the account itself is not logged.
        LogUtils.dev("startHeartbeatDelay account:" + (account == null));

        // Without an account there is no uid, openId or token to send, so the callback gets an
        // empty string and no request is made.
        if (account == null) {
            httpResultCallback.onResult("");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", account.getChannelUid());
            jsonObject.put("openId", account.getOpenId());

            // The account token goes to the three-argument post overload alongside the JSON body
            // holding uid and openId.
            HttpUtils.getInstance().post(serverUrl + "/heartbeat/client/report/minutecycle", jsonObject.toString(), account.getToken(), new HttpListener.HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    String resultStr = String.valueOf(result);
                    LogUtils.dev("heartbeat result " + resultStr);
                    UniSDKConst.HEARTBEAT_RESPONSE = resultStr;
                    httpResultCallback.onResult(UniSDKConst.HEARTBEAT_RESPONSE);
                }

                @Override
                public void onFailure(int code, String result) {
                    // Codes of 400 and up retry through the recursion, possibly on the next
                    // domain; lower codes end the chain with a JSON string holding code and msg as
                    // the result.
                    if (code >= 400) {
                        heartbeat(attempts + 1, httpResultCallback);
                    } else {
                        JSONObject errorJson = new JSONObject();
                        try {
                            errorJson.put("code", code);
                            errorJson.put("msg", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        UniSDKConst.HEARTBEAT_RESPONSE = errorJson.toString();
                        httpResultCallback.onResult(UniSDKConst.HEARTBEAT_RESPONSE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            httpResultCallback.onResult("");
        }
    }
}
