/*
 * Sends password logins as JSON to the user domains with retries spread across them. login and
 * loginRisk do the same work and differ only in the callback type and the reply handler,
 * PwdLoginCallback or PwdLoginRequestCallback. Each call picks the domain at the shared index,
 * reads the encryption key from the session config, MD5-hashes the password, encrypts the hash
 * with that key, and posts accountType 2, the account and the encrypted value. The reply handler
 * receives the retry count, account, plain password and callback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpRiskCallback;
import com.pridevel.unionsdk.utils.DomainUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * 发起账号密码登录请求。
 */
public abstract class LoginRequester {
    public static void login(final int retryCount, final String account,
                             final String password, final HttpCallback callback) {
        int maxRetryCount = DomainUtils.getInstance().getUserDomainList().size();
        // The domain moves on every second retry and wraps to 0; with 2 domains, retry 2 moves to
        // index 1 and retry 4 wraps to index 0.
        if (retryCount % 2 == 0 && retryCount != 0) {
            // 进行域名切换
            int nextDomainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (nextDomainIndex >= maxRetryCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(nextDomainIndex);
            }
        }
        // The limit is checked after the switch; with 2 domains retry 4 fails here. An empty
        // domain list gives a limit of 0, so even retry 0 fails.
        if (retryCount >= maxRetryCount * 2) {
            // 超过最大重试次数，登录失败
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        // 获取要发送请求的地址
        String url = DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        // 读取密码加密秘钥
        String configKey = SessionHolder.session.config.getCommonCategoryBean().getEncryptPasswordPwd();
        JSONObject object = new JSONObject();
        try {
            object.put("accountType", 2);
            object.put("account", account);
            // The server receives the MD5 of the password encrypted under the config key, not the
            // password itself.
            String encryptedPwd = PasswordCipher.encrypt(MD5Utils.MD5(password), configKey);
            object.put("pwd", encryptedPwd);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u5bc6\u7801\u767b\u5f55");
            return;
        }
        String str = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), str);
        // The same JSON string is given to createApi and used as the request body.
        PwdLoginApi pwdLoginApi = ApiFactory.createApi(str, url, PwdLoginApi.class);
        pwdLoginApi.pwdLogin(body).enqueue(new PwdLoginCallback(retryCount, account, password, callback));
    }
    /**
     * Same steps as login, for an HttpRiskCallback; the reply goes to PwdLoginRequestCallback
     * instead.
     */
    public static void loginRisk(final int retryCount, final String account, final String password, final HttpRiskCallback callback) {
        int maxRetryCount = DomainUtils.getInstance().getUserDomainList().size();
        if (retryCount % 2 == 0 && retryCount != 0) {
            // 进行域名切换
            int nextDomainIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (nextDomainIndex >= maxRetryCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(nextDomainIndex);
            }
        }
        // With 2 domains, retry 4 fails here after the index has wrapped to 0.
        if (retryCount >= maxRetryCount * 2) {
            // 超过最大重试次数，登录失败
            callback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        // 获取要发送请求的地址
        String url = DomainUtils.getInstance().getUserDomainList()
                .get(DomainUtils.getInstance().getUserDomainIndex());
        // 读取密码加密秘钥
        String configKey = SessionHolder.session.config.getCommonCategoryBean().getEncryptPasswordPwd();
        JSONObject object = new JSONObject();
        try {
            object.put("accountType", 2);
            object.put("account", account);
            String encryptedPwd = PasswordCipher.encrypt(MD5Utils.MD5(password), configKey);
            object.put("pwd", encryptedPwd);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "\u5bc6\u7801\u767b\u5f55");
            return;
        }
        String str = object.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), str);
        PwdLoginApi pwdLoginApi = ApiFactory.createApi(str, url, PwdLoginApi.class);
        // The reply handler gets the plain password and the same retry count, as in login.
        pwdLoginApi.pwdLogin(body).enqueue(new PwdLoginRequestCallback(retryCount, account, password, callback));
    }
}
