/*
 * Builds and sends the SMS verification-code request. sendSmsCode picks the current user domain
 * from DomainUtils and assembles a JSON body from the required fields plus whichever captcha
 * fields are non-empty. It enqueues the call with a SendSmsCallback carrying the type and the
 * caller's callback. sendSmsCodeWithDialog shows a loading dialog and calls sendSmsCode with every
 * captcha field empty, wrapping the result in a CaptchaCallback.
 */
package gamesdk;

import android.app.Activity;
import android.text.TextUtils;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class SmsApiHelper {
    public static void sendSmsCode(
        int type,
        String phone,
        String ticket,
        String randstr,
        String lotNumber,
        String captchaOutput,
        String passToken,
        String genTime,
        String captchaProvider,
        HttpCallback httpCallback) {

        DomainUtils domainUtils = DomainUtils.getInstance();
        List<String> domainList = domainUtils.getUserDomainList();
        // The index comes from DomainUtils, so the request goes to whichever domain it currently
        // selects.
        String domainUrl = domainList.get(domainUtils.getUserDomainIndex());

        JSONObject json = new JSONObject();
        try {
            // 添加必需字段
            json.put("type", type);
            json.put("phone", phone);
            json.put("captchaProvider", captchaProvider);
            // 添加可选字段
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
            DebugLog.log("auth ：" + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(httpCallback, "发送短信验证码");
            return;
        }

        final String requestBody = json.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        // The factory receives the body string as well as the domain and the interface.
        SmsSendApi api = (SmsSendApi) ApiFactory.createApi(requestBody, domainUrl, SmsSendApi.class);
        api.sendSms(body).enqueue(new SendSmsCallback(type, httpCallback));
    }

    /** 显示加载框并发送短信验证码 */
    public static void sendSmsCodeWithDialog(
        Activity activity,
        int type,
        String countryCode,
        BaseDialogFragment smsCodeDialog,
        HttpCallbackListener loginCallback) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();
        // countryCode fills the phone parameter, and every captcha field and captchaProvider are
        // empty. The body therefore holds only type, that value and an empty captchaProvider. The
        // loading dialog is handed to CaptchaCallback along with the other arguments.
        sendSmsCode(
            type,
            countryCode,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            new CaptchaCallback(
                loadingDialog, type, activity, smsCodeDialog, countryCode, loginCallback));
    }
}
