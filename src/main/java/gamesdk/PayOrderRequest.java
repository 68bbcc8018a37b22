/*
 * Creates a payment order. It shows a loading dialog, posts the order fields as JSON to the
 * currently selected purchase domain, and hands the dialog and the caller's callback to
 * TradeCreateCallback for the reply. No domain rotation or retry count is involved; the current
 * purchase index is used as is.
 */
package gamesdk;

import android.app.Activity;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.unionsdk.utils.DomainUtils;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class PayOrderRequest {
    public static void createTradeOrder(Activity activity, long amount, int count, String callbackInfo, String productId,
                                        String serverId, String tradeOrderNo, String currencyCode, String productDesc,
                                        String payWayCode, HttpCallback httpCallback) {
        LoadingDialog2 loadingDialog = new LoadingDialog2(activity);
        loadingDialog.show();

        DomainUtils instance = DomainUtils.getInstance();
        List<String> purchaseDomainList = instance.getPurchaseDomainList();
        int purchaseDomainIndex = instance.getPurchaseDomainIndex();
        String DOMAIN = purchaseDomainList.get(purchaseDomainIndex);

        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("amount", amount);
            requestJson.put("quantity", count);
            // Several fields are renamed in the request: callbackInfo goes out as itemId, serverId
            // as openId, count as quantity and productDesc as productName.
            requestJson.put("itemId", callbackInfo);
            requestJson.put("productId", productId);
            requestJson.put("openId", serverId);
            requestJson.put("tradeOrderNo", tradeOrderNo);
            requestJson.put("currencyCode", currencyCode);
            requestJson.put("productName", productDesc);
            requestJson.put("payWayCode", payWayCode);
            UserBean user = SessionHolder.session.user;
            // uid is added only when a user is signed in and their uid is non-null; otherwise the
            // key is absent.
            if (user != null && user.getUid() != null) {
                requestJson.put("uid", user.getUid());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is dismissed here only on this early exit. On the request path it stays
            // open and is passed on.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            HttpFailureHelper.notifyInterfaceFailure(httpCallback, "创建支付订单");
            return;
        }
        String jsonStr = requestJson.toString();
        DebugLog.log("tradeCreate content: " + jsonStr);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonStr);
        PayApi payApi = (PayApi) ApiFactory.createApi(jsonStr, DOMAIN, PayApi.class);
        payApi.pay(requestBody).enqueue(
                new TradeCreateCallback(loadingDialog, httpCallback)
        );
    }
}
