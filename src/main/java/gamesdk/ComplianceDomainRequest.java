/*
 * Sends the real-name query to one of the compliance domains and rotates through the domain list
 * on retries. QueryRealNameProtocolCallback receives the result together with the same retry count
 * and callback.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.gamesdk.protocol.http.HttpCallback;
import com.pridevel.gamesdk.protocol.http.HttpResponse;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 合规域名接口请求
 */
public abstract class ComplianceDomainRequest {
    public static void sendComplianceRequest(int retryCount, HttpCallback callback) {
        int privDomainLength = DomainUtils.getInstance().getComplianceDomainList().size();
        // Each domain gets two attempts: on every even, nonzero retry the shared index advances,
        // wrapping to 0 past the end. With 3 domains, retries 0–1 use the current domain, retries
        // 2–3 the next one, and so on.
        if (retryCount % 2 == 0 && retryCount != 0) {
            int hostIndex = DomainUtils.getInstance().getComplianceDomainIndex() + 1;
            if (hostIndex >= privDomainLength) {
                DomainUtils.getInstance().setComplianceDomainIndex(0);
            } else {
                DomainUtils.getInstance().setComplianceDomainIndex(hostIndex);
            }
        }
        // Gives up with network error -10001 once retries reach two per domain (6 for 3 domains).
        // An empty list fails immediately, because 0 >= 0.
        if (retryCount >= privDomainLength * 2) {
            callback.onFailure(-10001, "网络错误，请检查网络设置");
            return;
        }
        OkHttpClient client = HttpBuilder.okHttpClientBuilder("").build();
        String baseUrl = (String) DomainUtils.getInstance().getComplianceDomainList().get(DomainUtils.getInstance().getComplianceDomainIndex());
        Retrofit retrofit = HttpBuilder.retrofitBuilder(baseUrl, client).build();
        RealNameQueryApi api = retrofit.create(RealNameQueryApi.class);
        Call<HttpResponse> call = api.queryRealName();
        call.enqueue(new QueryRealNameProtocolCallback(retryCount, callback));
    }
}
