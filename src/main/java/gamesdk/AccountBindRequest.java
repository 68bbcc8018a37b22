/*
 * Sends an account-binding request as JSON to one of the user domains held by DomainUtils, moving
 * through that list as retries add up. The retry count picks the domain: each even nonzero retry
 * advances the shared domain index, wrapping to 0. A count of twice the domain list size or more
 * ends with failure -10001 instead of a request. The reply goes to ThirdBindConfirmCallback2,
 * which is given every argument and the current retry count.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class AccountBindRequest {
    public static void bindAccount(int retryTime, String bindToken, String email, String verifyCode,
                                   int agreement, HttpCallback httpCallback) {
        DomainUtils domainUtils = DomainUtils.getInstance();
        List<String> userDomainList = domainUtils.getUserDomainList();
        int domainSize = userDomainList.size();
        int i = retryTime % 2;
        // Every second retry switches to the next user domain.
        if (i == 0 && retryTime != 0) {
            int currentIndex = domainUtils.getUserDomainIndex();
            int nextIndex = currentIndex+1;
            if (nextIndex >= domainSize) {
                currentIndex = 0;
                domainUtils.setUserDomainIndex(currentIndex);
            } else {
                domainUtils.setUserDomainIndex(nextIndex);
            }
        }
        // With two domains, retries 0 and 1 use the current index, retry 2 moves to the next one,
        // and retry 3 stays there. Retry 4 hits this limit and fails, but the index has already
        // been advanced above before this check.
        if (retryTime >= domainSize * 2) {
            httpCallback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        List<String> urls = domainUtils.getUserDomainList();
        int index = domainUtils.getUserDomainIndex();
        String DOMAIN = urls.get(index);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("bindToken", bindToken);
            // The email argument is sent under the key "phone".
            requestJson.put("phone", email);
            requestJson.put("code", verifyCode);
            requestJson.put("accountType", agreement);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(httpCallback, "绑定账号");
            return;
        }
        String jsonStr = requestJson.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);

        BindPhoneApi bindPhoneApi = (BindPhoneApi) ApiFactory.createApi(jsonStr, DOMAIN, BindPhoneApi.class);
        bindPhoneApi.bindPhone(requestBody).enqueue(
                new ThirdBindConfirmCallback2(retryTime, bindToken, email, verifyCode, agreement, httpCallback)
        );
    }
}
