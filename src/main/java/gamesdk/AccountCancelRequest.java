/*
 * Sends an account-cancellation request to one of the user-domain hosts, chosen through the index
 * that DomainUtils keeps and shares with other user requests. The phone and code go in plain,
 * while the ID number and name are encrypted by PasswordCipher under the session config's key. The
 * JSON is posted asynchronously through UnsubscribeApi. The attempt count drives both the host
 * rotation and the give-up point, and DeleteAccountCallback receives that count plus every input.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class AccountCancelRequest {
   
    // 提交注销账号请求
    public static void requestAccountCancel(int tryTimes, String phoneNumber, 
            String code, String idNumber, String name, final HttpCallback callback) {
        // 获取用户域名数量，每重试两次切换一次域名
        int accountDomainCount = DomainUtils.getInstance().getUserDomainList().size();
        // Rotation runs on every even attempt after 0, so each host gets two tries. With 3 hosts,
        // attempts 0-1 use the current index, 2-3 the next one, and 4-5 the one after, wrapping to
        // 0 past the end.
        if (tryTimes % 2 == 0 && tryTimes != 0) {
            int domainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (domainIndex >= accountDomainCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(domainIndex);
            }
        }
        // This check runs after rotation, so with 3 hosts attempt 6 still moves the index before
        // failing with -10001. An empty list fails at attempt 0, before get() runs on it.
        if (tryTimes >= accountDomainCount * 2) {
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        String domain = (String) DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        String key = SessionHolder.session.config.getCommonCategoryBean().getEncryptIdPwd();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("code", code);
            // If encryption throws, the failure helper reports with this request's label and
            // nothing is sent.
            jsonObject.put("identity", PasswordCipher.encrypt(idNumber, key));
            jsonObject.put("realName", PasswordCipher.encrypt(name, key));
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u6ce8\u9500\u901a\u884c\u8bc1");
            return;
        }
        String bodyString = jsonObject.toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), bodyString);
        // 发送注销请求，并异步处理结果
        ((UnsubscribeApi) ApiFactory.createApi(bodyString, domain, UnsubscribeApi.class))
                .unsubscribe(requestBody)
                .enqueue(new DeleteAccountCallback(tryTimes, phoneNumber, code, idNumber ,name, callback));
    }

}
