/*
 * Builds and sends the identity verification request, moving through the compliance domain list on
 * retries. The ID number and name are encrypted with a key from the session config. Captcha fields
 * are added only when non-empty. RealNameRequestCallback receives the outcome along with every
 * argument.
 */
package gamesdk;

import android.text.TextUtils;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class RealNameSubmitter {
    public static void submitRealName(int retryCount, String idCard, String name, String ticket, String randstr, String lotNumber, String captchaOutput, String passToken, String genTime, String captchaProvider, HttpCallback httpCallback) {
        int size = DomainUtils.getInstance().getComplianceDomainList().size();
        // 每两次尝试切换到下一个域名
        if (retryCount % 2 == 0 && retryCount != 0) {
            int complianceDomainIndex = DomainUtils.getInstance().getComplianceDomainIndex();
            if (size <= complianceDomainIndex + 1) {
                DomainUtils.getInstance().setComplianceDomainIndex(0);
            } else {
                DomainUtils.getInstance().setComplianceDomainIndex(complianceDomainIndex + 1);
            }
        }
        // Each domain gets two tries. With three domains, retryCount 6 fails with -10001 and sends
        // no request.
        if (retryCount >= size * 2) {
            httpCallback.onFailure(-10001, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            return;
        }
        String domain = (String) DomainUtils.getInstance().getComplianceDomainList().get(DomainUtils.getInstance().getComplianceDomainIndex());
        JSONObject json = new JSONObject();
        try {
            String encryptIdPwd = SessionHolder.session.config.getCommonCategoryBean().getEncryptIdPwd();
            // Without the encryption key, no request is sent and the failure helper is called.
            if (TextUtils.isEmpty(encryptIdPwd)) {
                HttpFailureHelper.notifyInterfaceFailure(httpCallback, "\u5b9e\u540d\u8ba4\u8bc1");
                return;
            }
            json.put("identityCard", PasswordCipher.encrypt(idCard, encryptIdPwd));
            json.put("name", PasswordCipher.encrypt(name, encryptIdPwd));
            json.put("captchaProvider", captchaProvider);
            // TextUtils.isEmpty also covers null, so empty or null captcha values never appear in
            // the body.
            if (!TextUtils.isEmpty(ticket)) {
                json.put("ticket", ticket);
            }
            if (!TextUtils.isEmpty(randstr)) {
                json.put("randstr", randstr);
            }
            if (!TextUtils.isEmpty(lotNumber)) {
                json.put("lotNumber", lotNumber);
            }
            if (!TextUtils.isEmpty(captchaOutput)) {
                json.put("captchaOutput", captchaOutput);
            }
            if (!TextUtils.isEmpty(passToken)) {
                json.put("passToken", passToken);
            }
            if (!TextUtils.isEmpty(genTime)) {
                json.put("genTime", genTime);
            }
            DebugLog.log("auth \uff1a" + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(httpCallback, "\u5b9e\u540d\u8ba4\u8bc1");
            return;
        }
        String bodyJson = json.toString();
        // The same JSON string goes to ApiFactory.createApi with the domain and is sent as the
        // body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyJson);
        ((RealNameCertifyApi) ApiFactory.createApi(bodyJson, domain, RealNameCertifyApi.class)).certifyIdCard(body).enqueue(new RealNameRequestCallback(retryCount, idCard, name, ticket, randstr, lotNumber, captchaOutput, passToken, genTime, captchaProvider, httpCallback));
    }
}
