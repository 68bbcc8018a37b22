/*
 * Sends a channel login request with account type, third-party token and optional uid to the
 * current user domain, rotating through the domain list on retries. The two overloads differ only
 * in callback type: HttpCallback results go to ThirdLoginCallback and HttpRiskCallback results go
 * to ThirdLoginRequest, each built with the same arguments including code. The domain index is
 * shared state in DomainUtils, so a rotation here also changes the domain read by later calls.
 */
package gamesdk;

import android.text.TextUtils;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class ThirdLoginRequests {

    public static void thirdLogin(
            final int code,
            final String thirdToken,
            final String thirdUid,
            final int accountType,
            final HttpCallback callback
    ) {
        final int listSize = DomainUtils.getInstance().getUserDomainList().size();
        // switch to the next user domain every second attempt
        if (code % 2 == 0 && code != 0) {
            final int newIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (newIndex >= listSize) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(newIndex);
            }
        }
        // Each domain gets two attempts, so with three domains codes 0 to 5 send a request and
        // code 6 fails with -10001; an empty list fails at code 0. The rotation above still runs
        // before this check.
        if (code >= listSize * 2) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        final String baseUrl = (String) DomainUtils.getInstance()
                .getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        final JSONObject json = new JSONObject();
        try {
            json.put("accountType", accountType);
            json.put("thirdToken", thirdToken);
            // thirdUid is sent only when non-empty, while accountType and thirdToken are always
            // included.
            if (!TextUtils.isEmpty(thirdUid)) json.put("thirdUid", thirdUid);
        } catch (Exception ex) {
            ex.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "渠道登录");
            return;
        }
        final String requestBody = json.toString();
        DebugLog.log("ThirdLoginRequest content: " + requestBody);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        // ApiFactory.createApi receives the serialized body as well as the base URL.
        ThirdLoginApi api = (ThirdLoginApi) ApiFactory.createApi(requestBody, baseUrl, ThirdLoginApi.class);
        api.login(body).enqueue(new ThirdLoginCallback(code, thirdToken, thirdUid, accountType, callback));
    }

    public static void thirdLogin(
            int code,
            String thirdToken,
            String thirdUid,
            int accountType,
            HttpRiskCallback riskCallback
    ) {
        final int listSize = DomainUtils.getInstance().getUserDomainList().size();
        // switch to the next user domain every second attempt
        if (code % 2 == 0 && code != 0) {
            final int newIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (newIndex >= listSize) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(newIndex);
            }
        }
        if (code >= listSize * 2) {
            riskCallback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        final String baseUrl = (String) DomainUtils.getInstance()
                .getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        final JSONObject json = new JSONObject();
        try {
            json.put("accountType", accountType);
            json.put("thirdToken", thirdToken);
            if (!TextUtils.isEmpty(thirdUid)) json.put("thirdUid", thirdUid);
        } catch (Exception ex) {
            ex.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(riskCallback, "渠道登录");
            return;
        }
        final String requestBody = json.toString();
        DebugLog.log("ThirdLoginRequest content: " + requestBody);
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        ThirdLoginApi api = (ThirdLoginApi) ApiFactory.createApi(requestBody, baseUrl, ThirdLoginApi.class);
        api.login(body).enqueue(new ThirdLoginRequest(code, thirdToken, thirdUid, accountType, riskCallback));
    }

}
