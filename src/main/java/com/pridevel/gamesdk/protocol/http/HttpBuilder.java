/*
 * Builds the HTTP stack for SDK requests: an OkHttp client builder with timeouts and a
 * header-stamping interceptor, and a Retrofit builder that uses Gson on top of it. Callers build
 * the OkHttpClient from okHttpClientBuilder and then pass it to retrofitBuilder. On every request
 * the interceptor reads the shared session user and the BaseInfo values, signs them with the
 * platform secret key, and adds the result as headers before the request proceeds.
 */
package com.pridevel.gamesdk.protocol.http;

import android.text.TextUtils;

import com.pridevel.gamesdk.protocol.bean.UserBean;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.BaseInfoUtils;
import com.pridevel.unionsdk.utils.MD5Utils;

import gamesdk.DebugLog;
import gamesdk.SessionHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpBuilder {

    /**
     * Used as both the connect timeout and the whole-call timeout, so one call, including
     * redirects and body reading, is cut off after 5 seconds.
     */
    private static final long REQUEST_TIMEOUT_SECONDS = 5;

    /**
     * Returns the builder rather than a client so callers can add more settings before build; the
     * interceptor is an application interceptor and runs once per call.
     */
    public static OkHttpClient.Builder okHttpClientBuilder(String platformSecretKey) {
        return new OkHttpClient.Builder()
                .addInterceptor(commonInterceptor(platformSecretKey))
                .connectTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(REQUEST_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public static Retrofit.Builder retrofitBuilder(String baseUrl, OkHttpClient okHttpClient) {

        // Retrofit rejects a base URL whose path does not end in a slash, so a base ending in /v1
        // becomes /v1/ and relative endpoint paths resolve under it; a null baseUrl throws here.
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient);
    }

    /**
     * The secret key is captured once, but the session and BaseInfo values are read again inside
     * each intercept call, so a token change applies to the next request without rebuilding the
     * client.
     */
    public static Interceptor commonInterceptor(final String platformSecretKey) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder builder = chain.request().newBuilder();

                HashMap<String, Object> headers = new HashMap<>();

                // With no logged-in user, utoken stays empty and the cancel-unsub-token header is
                // omitted.
                UserBean user = SessionHolder.session.user;
                String utoken = "";
                if (user != null) {
                    // A null token becomes the empty string so it joins the signature as nothing
                    // rather than as the text null.
                    utoken = user.getUtoken() != null ? user.getUtoken() : "";

                    if (user.getCancelUnsubToken() != null && !TextUtils.isEmpty(user.getCancelUnsubToken())) {
                        headers.put("cancel-unsub-token", user.getCancelUnsubToken());
                    }
                }

                long timestamp = System.currentTimeMillis();
                int gameId = BaseInfo.getAppId();
                String channelCode = BaseInfo.getChannelCode();
                String platformId = BaseInfo.getAppKey();
                // Plain string concatenation in a fixed order; for example timestamp 1000, key s,
                // empty utoken, gameId 7, channel c and platform p sign the string 1000s7cp. The
                // server must rebuild this same order.
                String signature = MD5Utils.MD5(timestamp + platformSecretKey + utoken + gameId + channelCode + platformId);

                headers.put("utoken", utoken);
                headers.put("device-id", BaseInfo.getDeviceId());
                headers.put("device-name", BaseInfo.getDeviceName());
                headers.put("grp-trace-id", BaseInfo.getTraceId());
                headers.put("grp-platform", BaseInfo.getPlatform());
                headers.put("grp-app-id", gameId);
                headers.put("grp-channel-code", channelCode);
                headers.put("grp-sub-channel-code", BaseInfo.getSubChannelCode());
                headers.put("grp-box-id", BaseInfo.getSmBoxId());
                headers.put("sdk-version", BaseInfo.getSdkVersion());
                headers.put("channel-sdk-version", BaseInfo.getChannelSdkVersion());
                headers.put("lang", BaseInfo.getLanguage());
                headers.put("timestamp", timestamp);
                headers.put("sign", signature);
                headers.put("grp-client-info", BaseInfoUtils.getClientBaseData());

                // Null values are skipped so no header carries the text null; HashMap iteration
                // gives no fixed header order.
                for (Map.Entry<String, Object> entry : headers.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }

                    // addHeader appends rather than replaces, so a header of the same name already
                    // on the incoming request is sent twice.
                    builder = builder.addHeader(entry.getKey(), entry.getValue().toString());
                }

                Request request = builder.build();
                // session tokens are left out of the log
                DebugLog.log("CommonInterceptor headers: \n" + request.headers().newBuilder()
                        .removeAll("utoken").removeAll("cancel-unsub-token").build().toString());

                return chain.proceed(request);
            }
        };
    }

    /**
     * Joins entries as key=value pairs separated by & with no URL encoding, in map iteration
     * order; for example {a=1, b=2} gives a=1&b=2. A null map gives an empty string. A null value
     * throws inside the loop, the exception is caught, and only the pairs appended before it
     * remain.
     */
    private String getUrlParamsByMap(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue().toString());
                sb.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s = sb.toString();
        if (s.endsWith("&")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    /**
     * Returns a TreeMap copy, so iteration runs in ascending String key order; for example keys b,
     * a come back as a, b. Null keys throw during the copy.
     */
    private Map<String, Object> sortMapByKey(Map<String, Object> map) {
        TreeMap<String, Object> stringObjectTreeMap = new TreeMap<>(map);
        List<Map.Entry<String, Object>> list_Data = new ArrayList<>(stringObjectTreeMap.entrySet());
        Collections.sort(list_Data, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return (o1.getKey()).toString().compareTo(o2.getKey());
            }
        });
        return stringObjectTreeMap;
    }

}
