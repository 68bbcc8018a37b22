package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 重置密码 API
 * <p>
 * 负责向服务端发送重置密码请求
 */
public interface ResetPasswordApi {

    /**
     * 重置密码
     *
     * 说明：
     * - POST 请求，Body 为 JSON 字符串
     *
     * @param requestBody 请求体（JSON 格式）
     * @return 远程返回的 HttpResponse 响应
     */
    @POST("passportv2/client/user/resetpwd")
    Call<HttpResponse> resetPassword(@Body RequestBody requestBody);
}
