/*
 * Builds a token-login request keyed by account type, in two variants that differ only in callback
 * type: HttpCallback with SilentLoginCallback, or HttpRiskCallback with SilentLoginCallback2. Both
 * pick a host from the user-domain list through the DomainUtils index, which account cancellation
 * also uses. Both send {"accountType": netState} through TokenLoginApi. Each call is one attempt,
 * and tryTimes decides whether the index moves and when to stop with error -10001.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class AccountTypeRequest {
    
    // 按账号类型发起 token 登录请求
    public static void requestAccountType(final int netState, int tryTimes, final HttpCallback callback) {
        // 获取用户域名数量，每重试两次切换一次域名
        int userDomainCount = DomainUtils.getInstance().getUserDomainList().size();
        // Every even attempt after 0 advances the index by one, wrapping to 0. With 2 hosts,
        // attempts 0-1 hit index i, 2-3 hit the next index, and attempt 4 is refused just below.
        if (tryTimes % 2 == 0 && tryTimes != 0) {
            int domainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (domainIndex >= userDomainCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(domainIndex);
            }
        }
        // With an empty domain list this is true at attempt 0, so the list lookup below never runs
        // on an empty list.
        if (tryTimes >= userDomainCount * 2) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        String domain = (String) DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountType", netState);
        } catch (Exception e) {
            e.printStackTrace();
            // A JSON failure is reported through the shared failure helper with this label, and no
            // request goes out.
            HttpFailureHelper.notifyInterfaceFailure(callback, "token\u767b\u5f55");
            return;
        }
        String bodyString = jsonObject.toString();
        // The same serialized string goes both to ApiFactory.createApi and into the request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyString);
        // 发送 token 登录请求，并异步处理请求结果
        ((TokenLoginApi) ApiFactory.createApi(bodyString, domain, TokenLoginApi.class)).tokenLogin(requestBody)
                .enqueue(new SilentLoginCallback(netState, tryTimes, callback));
    }

    // 按账号类型发起 token 登录请求（风控回调）
    public static void requestAccountTypeRisk(final int netState, int tryTimes, final HttpRiskCallback callback) {
        // 获取用户域名数量，每重试两次切换一次域名
        int userDomainCount = DomainUtils.getInstance().getUserDomainList().size();
        // Same rotation and limit as requestAccountType. Both variants read and write the one
        // user-domain index, so a rotation here also changes the host the other variant and
        // account cancellation will use.
        if (tryTimes % 2 == 0 && tryTimes != 0) {
            int domainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (domainIndex >= userDomainCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(domainIndex);
            }
        }
        if (tryTimes >= userDomainCount * 2) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        String domain = (String) DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accountType", netState);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "token\u767b\u5f55");
            return;
        }
        String bodyString = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyString);
        // 发送 token 登录请求，并异步处理结果
        ((TokenLoginApi) ApiFactory.createApi(bodyString, domain, TokenLoginApi.class)).tokenLogin(requestBody)
                .enqueue(new SilentLoginCallback2(netState, tryTimes, callback));
    }

}
