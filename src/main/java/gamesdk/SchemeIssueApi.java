/*
 * Retrofit endpoint that POSTs a raw request body to the scheme-issue path and returns the shared
 * HttpResponse wrapper.
 */
package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SchemeIssueApi {
    @POST(value="priv/client/scheme/issue")
    public Call<HttpResponse> issueScheme(@Body RequestBody body);
}
