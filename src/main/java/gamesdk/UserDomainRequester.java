/*
 * Sends a logout request and moves through the user domain list, giving each domain two attempts.
 * Every even, nonzero attempt count moves to the next domain index and wraps to 0 past the end.
 * The method stops once the count reaches twice the list size. For example, with 3 domains and
 * index 0, counts 0 and 1 use domain 0, counts 2 and 3 use domain 1, and counts 4 and 5 use domain
 * 2. Count 6 wraps the index to 0 and then returns.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;
import com.pridevel.unionsdk.utils.DomainUtils;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 域名托底请求器 - 管理用户请求域名列表切换和轮转重试
 */
public abstract class UserDomainRequester {

    public static void requestWithDomainFallback(int requestCount) {
        int domainCount = DomainUtils.getInstance().getUserDomainList().size();
        // The index moves before the limit check, so the final, stopping call still wraps or
        // advances it.
        if (requestCount % 2 == 0 && requestCount != 0) {
            int currIndex = DomainUtils.getInstance().getUserDomainIndex() + 1;
            if (currIndex >= domainCount) {
                DomainUtils.getInstance().setUserDomainIndex(0);
            } else {
                DomainUtils.getInstance().setUserDomainIndex(currIndex);
            }
        }
        // With an empty domain list and a count of 0, this returns at once and no request is made.
        if (requestCount >= domainCount * 2) {
            return;
        }
        // 构建当前域名的请求
        String userDomain = (String) DomainUtils.getInstance().getUserDomainList().get(DomainUtils.getInstance().getUserDomainIndex());
        // A new client and Retrofit instance are built for each attempt, bound to the current
        // domain.
        OkHttpClient okHttpClient = HttpBuilder.okHttpClientBuilder("").build();
        Retrofit retrofit = HttpBuilder.retrofitBuilder(userDomain, okHttpClient).build();
        LogoutService server = retrofit.create(LogoutService.class);
        Call call = server.logout();
        // The attempt count is passed into LogoutCallback along with the queued call.
        call.enqueue(new LogoutCallback(requestCount));
    }
}
