/*
 * Sends an account-bind request as JSON to one of the user domains, with retries spread across
 * domains. retryTimes counts the attempts so far: every second retry advances the shared domain
 * index, and once retryTimes reaches twice the domain count the callback gets -10001 and no
 * request is sent. The body carries the bind token and account type, and the reply goes to a
 * ThirdBindConfirmCallback holding the same arguments.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 发起账号绑定请求。
 */
public abstract class BindAccountRequester {
    /**
     * 发送绑定请求的方法
     */
    public static void bindAccount(final int retryTimes, final String accountText,
                             final int accountType, final HttpCallback callback) {
        int maxRetryCount = DomainUtils.getInstance().getUserDomainList().size();
        // Example with 3 domains: retries 2 and 4 move the index on, giving two tries per domain;
        // retry 6 moves it again but then fails the 3 * 2 limit.
        if (retryTimes % 2 == 0 && retryTimes != 0) {
            // 进行域名切换
            int nextDomainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (nextDomainIndex >= maxRetryCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(nextDomainIndex);
            }
        }
        if (retryTimes >= maxRetryCount * 2) {
            // 超过最大重试次数，请求失败
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        // 获取要发送请求的地址
        String domainUrl = DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        // 组装数据
        JSONObject object = new JSONObject();
        // If building the JSON throws, the callback is told the interface failed and nothing is
        // sent.
        try {
            object.put("bindToken", accountText);
            object.put("accountType", accountType);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u7ed1\u5b9a\u8d26\u53f7");
            return;
        }
        String json = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // The same JSON string is given to createApi and used as the request body.
        BindConfirmApi bindConfirmApi = ApiFactory.createApi(json, domainUrl, BindConfirmApi.class);
        bindConfirmApi.bindConfirm(body).enqueue(new ThirdBindConfirmCallback(retryTimes,
                accountText, accountType, callback));
    }
}
