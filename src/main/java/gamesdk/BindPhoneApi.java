package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 手机号相关操作的接口
 */
public interface BindPhoneApi {
    /**
     * 绑定手机号
     */
    @POST("passportv2/client/third/bindphone")
    Call<HttpResponse> bindPhone(@Body RequestBody requestBody);
}
