package gamesdk;

import com.pridevel.gamesdk.protocol.http.HttpBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Retrofit API 创建工厂
 * 用于动态生成 API 实例
 */
public abstract class ApiFactory {

    /**
     * 创建并获取一个 API 接口的实例对象
     *
     * @param userAgent  用于构建 OkHttpClient 的参数
     * @param baseUrl    动态指定的 API 基础 URL
     * @param apiService 需要生成的 Retrofit 接口
     * @return           返回生成的 API 接口代理实例
     */
    public static <T> T createApi(String userAgent, String baseUrl, Class<T> apiService) {
        // 1. 构建 OkHttpClient
        OkHttpClient okHttpClient = HttpBuilder.okHttpClientBuilder(userAgent).build();

        // 2. 构建 Retrofit 实例
        Retrofit retrofit = HttpBuilder.retrofitBuilder(baseUrl, okHttpClient).build();

        // 3. 从 Retrofit 实例中获取传入的 API 接口代理对象
        return retrofit.create(apiService);
    }
}
