/*
 * Sends the confirmation for a scan-to-login request. confirmScanLogin picks the user domain at
 * DomainUtils' current index, builds a JSON body with action, scanToken and rememberAccount, and
 * enqueues the call on a QrCodeConfirmApi made by ApiFactory, with QrConfirmCallback relaying the
 * reply to httpCallback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class QrLoginApi {
    public static void confirmScanLogin(String str, int i, boolean z, HttpCallback httpCallback) {
        String str2 = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("action", i);
            jSONObject.put("scanToken", str);
            jSONObject.put("rememberAccount", z);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(httpCallback, "扫码确认登录");
            return;
        }
        String jSONObject2 = jSONObject.toString();
        DebugLog.log("qrConfirm content:" + jSONObject2);
        ((QrCodeConfirmApi) ApiFactory.createApi(jSONObject2, str2, QrCodeConfirmApi.class)).confirmQrCode(RequestBody.create(MediaType.parse("application/json"), jSONObject2)).enqueue(new QrConfirmCallback(httpCallback));
    }
}
