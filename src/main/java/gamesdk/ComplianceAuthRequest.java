/*
 * Submits a real-name authorization code through RealNameApi. It uses the compliance-domain list
 * and its own compliance index in DomainUtils, not the user-domain ones. The attempt count drives
 * host rotation and the give-up point, and RealNameCallback receives the count and the code with
 * the result.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class ComplianceAuthRequest {

    // 实名认证请求
    public static void requestComplianceAuth(int tryTimes, final String authCode,
                                                        final HttpCallback callback) {
        // 获取合规域名数量，每重试两次切换一次域名
        int complianceDomainCount = DomainUtils.getInstance().getComplianceDomainList().size();
        // Each compliance host gets two attempts: on every even nonzero count the index moves one
        // step, wrapping past the last entry to 0.
        if (tryTimes % 2 == 0 && tryTimes != 0) {
            int domainIndex = DomainUtils.getInstance().getComplianceDomainIndex() + 1;
            if (domainIndex >= complianceDomainCount) {
                DomainUtils.getInstance().setComplianceDomainIndex(0);
            } else {
                DomainUtils.getInstance().setComplianceDomainIndex(domainIndex);
            }
        }
        // With N hosts, attempt 2N ends with error -10001. When N is 0 the call fails at once,
        // before the list lookup.
        if (tryTimes >= complianceDomainCount * 2) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        String domain = (String) DomainUtils.getInstance().getComplianceDomainList()
                .get(DomainUtils.getInstance().getComplianceDomainIndex());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authCode", authCode);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u5b9e\u540d\u8ba4\u8bc1");
            return;
        }
        String bodyString = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyString);
        // 发送实名认证请求，并异步处理结果
        ((RealNameApi) ApiFactory.createApi(bodyString, domain, RealNameApi.class))
                .submitRealName(requestBody)
                .enqueue(new RealNameCallback(tryTimes, authCode, callback));
    }

}
