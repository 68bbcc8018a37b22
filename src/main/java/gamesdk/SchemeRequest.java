/*
 * Requests a scheme for a scene code from one of the private domains, cycling through the domains
 * on retries. The scene code is sent as a JSON body. WechatSchemeCallback2 receives the result
 * together with the retry count, scene code and callback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 获取Scheme
 */
public abstract class SchemeRequest {
    /**
     * 获取Scheme
     *
     * @param retryCount 重试计数
     * @param sceneCode 场景码
     * @param callback 结果回调
     */
    public static void fetchScheme(final int retryCount, final String sceneCode, HttpCallback callback) {
        int wechatSchemeLength = DomainUtils.getInstance().getPrivDomainList().size();
        // Every even, nonzero retry moves to the next private domain and wraps to 0, so each
        // domain gets two attempts. With 2 domains, retries 0–1 use one domain and retries 2–3 the
        // other.
        if (retryCount % 2 == 0 && retryCount != 0) {
            int wechatSchemeIndex = DomainUtils.getInstance().getPrivDomainIndex() + 1;
            if (wechatSchemeIndex >= wechatSchemeLength) {
                DomainUtils.getInstance().setPrivDomainIndex(0);
            } else {
                DomainUtils.getInstance().setPrivDomainIndex(wechatSchemeIndex);
            }
        }
        // Fails with a network error once retries reach twice the list size, and fails immediately
        // when the list is empty.
        if (retryCount >= wechatSchemeLength * 2) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        String baseUrl = (String) DomainUtils.getInstance().getPrivDomainList().get(DomainUtils.getInstance().getPrivDomainIndex());
        JSONObject jsonObject = new JSONObject();
        // If building the JSON throws, an interface failure is reported and nothing is sent.
        try {
            jsonObject.put("sceneCode", sceneCode);
        } catch (Exception e) {
            e.printStackTrace();
            HttpFailureHelper.notifyInterfaceFailure(callback, "获取Scheme");
            return;
        }
        String json = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        SchemeIssueApi api = (SchemeIssueApi) ApiFactory.createApi(json, baseUrl, SchemeIssueApi.class);
        Call<HttpResponse> call = api.issueScheme(body);
        call.enqueue(new WechatSchemeCallback2(retryCount, sceneCode, callback));
    }
}
