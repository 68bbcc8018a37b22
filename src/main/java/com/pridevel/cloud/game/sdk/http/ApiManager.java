/*
 * Routes each public request method through one pipeline: the method picks a path, a body builder
 * and a response parser, then callInternal snapshots the account and cloud session, builds the
 * body and hands off to callWithRetry, which sends it through HttpUtils over the configured base
 * URLs. Successful responses are parsed on the network IO executor, and results go to the caller
 * on the UI thread. Shared static state covers the two registered handlers and the index of the
 * last base URL that answered successfully. Session- and account-bound calls drop any response
 * whose captured snapshot no longer matches the current one.
 */
package com.pridevel.cloud.game.sdk.http;

import android.app.Application;
import android.graphics.Point;
import android.text.TextUtils;

import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.constants.MJCloudSDKConst;
import com.pridevel.cloud.game.sdk.entity.AnnouncementDetail;
import com.pridevel.cloud.game.sdk.entity.AnnouncementInfo;
import com.pridevel.cloud.game.sdk.entity.CloudNode;
import com.pridevel.cloud.game.sdk.entity.CreateOrderRequest;
import com.pridevel.cloud.game.sdk.entity.CreateOrderResponse;
import com.pridevel.cloud.game.sdk.entity.PlayingHeartbeatResult;
import com.pridevel.cloud.game.sdk.entity.ProductListResult;
import com.pridevel.cloud.game.sdk.util.ApplicationHolder;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.welinkpaas.gamesdk.WLCGConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * API 请求管理类
 */
public class ApiManager {
    private static final String TAG = "ApiManager";
    /**
     * 鉴权失败回调，由 SDK 自身或外部模块注册
     */
    private static volatile LoginExpiredHandler loginExpiredHandler;
    /**
     * 游戏维护状态回调，由外部模块注册
     */
    private static volatile MaintenanceHandler maintenanceHandler;
    /**
     * 当前请求的域名索引，从 0 开始
     */
    private static volatile int currentDomainIndex = 0;
    /**
     * 防止外部 new 实例
     */
    private ApiManager() {
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches Holder,
     * and class loading makes that happen once.
     */
    private static class Holder {
        private static final ApiManager INSTANCE = new ApiManager();
    }

    public static ApiManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Replaces any earlier handler. Readers copy the volatile field into a local first, so
     * clearing it with null mid-request cannot cause a null dereference.
     */
    public static void setLoginExpiredHandler(LoginExpiredHandler handler) {
        loginExpiredHandler = handler;
    }

    public static void setMaintenanceHandler(MaintenanceHandler handler) {
        maintenanceHandler = handler;
    }

    /**
     * Invoked on the UI thread for a business code of LOGIN_EXPIRED on requests built with
     * login-expired handling enabled. If it throws, the exception is logged and the call counts as
     * returning false.
     */
    public interface LoginExpiredHandler {
        boolean onLoginExpired(String message);
    }

    /**
     * Invoked on the UI thread after the failure callback, with the request path and server msg.
     * This happens only when the code is GAME_TERMINATED and the request was sent with a non-empty
     * token.
     */
    public interface MaintenanceHandler {
        void onMaintenance(String path, String message);
    }

    /**
     * 请求发起时的账号与云会话快照，用于丢弃已切换账号或会话的响应。
     */
    private static final class RequestContext {
        final String openId;
        final String token;
        final UserManager.AccountSnapshot account;
        final MJCloudSDKConst.CloudSessionSnapshot cloudSession;

        private RequestContext(String openId,
                               String token,
                               UserManager.AccountSnapshot account,
                               MJCloudSDKConst.CloudSessionSnapshot cloudSession) {
            // Null openId and token become "", so HttpUtils always gets non-null values and the
            // token check before notifyMaintenance treats a missing token as empty.
            this.openId = openId == null ? "" : openId;
            this.token = token == null ? "" : token;
            this.account = account;
            this.cloudSession = cloudSession;
        }

        /**
         * openId and token come from the same account snapshot that isCurrentAccount and
         * runIfCurrentAccount later compare. The headers sent therefore belong to the account the
         * response is checked against.
         */
        static RequestContext capture() {
            UserManager.AccountSnapshot account = UserManager.snapshotAccount();
            return new RequestContext(account.getOpenId(),
                    account.getToken(),
                    account,
                    MJCloudSDKConst.snapshotCloudSession());
        }
    }

    /**
     * 云会话已切换时触发，丢弃旧会话的解析结果和回调。
     */
    private static final class StaleCloudSessionException extends Exception {
        StaleCloudSessionException(String message) {
            super(message);
        }
    }

    /**
     * 账号资产解析发现登录快照已经切走时触发，阻止旧账号 userAssetDetail 写入新账号。
     */
    private static final class StaleAccountException extends Exception {
        StaleAccountException(String message) {
            super(message);
        }
    }

    /**
     * Null callbacks are ignored. Otherwise the failure is always posted to the UI thread,
     * whichever thread reports it.
     */
    private static void notifyFailure(HttpCallback callback, int code, String message) {
        if (callback == null) {
            return;
        }
        ToolUtils.runOnUiThread(() -> callback.onFailure(code, message));
    }

    /**
     * Returns false when no handler is registered or the handler throws, so a faulty handler never
     * interrupts failure delivery.
     */
    private static boolean notifyLoginExpired(String message) {
        LoginExpiredHandler handler = loginExpiredHandler;
        if (handler == null) {
            return false;
        }
        try {
            return handler.onLoginExpired(message);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": login expired handler failed: " + e.getMessage());
            return false;
        }
    }

    private static void notifyMaintenance(String path, String message) {
        MaintenanceHandler handler = maintenanceHandler;
        if (handler == null) {
            return;
        }
        try {
            handler.onMaintenance(path, message);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": maintenance handler failed: " + e.getMessage());
        }
    }

    /**
     * Returns null when ApplicationHolder is not initialized or no base URL is configured, and
     * callInternal then reports SWITCH_LINE_ERROR. Copying the list means all retries of one
     * request index the same entries.
     */
    private static List<String> getEnvUrls() {
        if (!ApplicationHolder.isInitialized()) {
            return null;
        }
        List<String> baseUrls = SDKUrl.BASE_URL;
        if (baseUrls == null || baseUrls.isEmpty()) {
            return null;
        }
        return new ArrayList<>(baseUrls);
    }

    /**
     * Plain call: no session or account staleness checks, and LOGIN_EXPIRED goes to the registered
     * handler.
     */
    private static void call(String method, String path, boolean isPost,
                             BodyBuilder bodyBuilder, ResponseParser responseParser,
                             HttpCallback callback) {
        callInternal(method, path, isPost, false, false, true,
                bodyBuilder, responseParser, callback);
    }

    /**
     * Like call, but a LOGIN_EXPIRED code only reaches the callback and the login-expired handler
     * is not invoked.
     */
    private static void callWithoutLoginExpiredHandler(String method, String path, boolean isPost,
                                                       BodyBuilder bodyBuilder,
                                                       ResponseParser responseParser,
                                                       HttpCallback callback) {
        callInternal(method, path, isPost, false, false, false,
                bodyBuilder, responseParser, callback);
    }

    /**
     * Account-bound: every stage drops the request or response if the captured account snapshot is
     * no longer current.
     */
    private static void callAccountBound(String method, String path, boolean isPost,
                                         BodyBuilder bodyBuilder,
                                         ResponseParser responseParser,
                                         HttpCallback callback) {
        callInternal(method, path, isPost, false, true, true,
                bodyBuilder, responseParser, callback);
    }

    /**
     * Account-bound without login-expired handling; login uses it, so a 401 on going online goes
     * only to the caller.
     */
    private static void callAccountBoundWithoutLoginExpiredHandler(String method, String path,
                                                                   boolean isPost,
                                                                   BodyBuilder bodyBuilder,
                                                                   ResponseParser responseParser,
                                                                   HttpCallback callback) {
        callInternal(method, path, isPost, false, true, false,
                bodyBuilder, responseParser, callback);
    }

    /**
     * Session-bound: every stage drops the request or response once the cloud session epoch has
     * moved past the captured snapshot.
     */
    private static void callSessionBound(String method, String path, boolean isPost,
                                         BodyBuilder bodyBuilder,
                                         ResponseParser responseParser,
                                         HttpCallback callback) {
        callInternal(method, path, isPost, true, false, true,
                bodyBuilder, responseParser, callback);
    }

    /**
     * Context is captured before the body is built, so builders read serverSessionId and account
     * data from the same snapshot that later staleness checks compare against.
     */
    private static void callInternal(String method, String path, boolean isPost,
                                     boolean sessionBound, boolean accountBound,
                                     boolean handleLoginExpired,
                                     BodyBuilder bodyBuilder,
                                     ResponseParser responseParser,
                                     HttpCallback callback) {
        RequestContext requestContext = RequestContext.capture();
        List<String> urlList = getEnvUrls();
        if (urlList == null) {
            notifyFailure(callback, HttpErrorCode.SWITCH_LINE_ERROR, "网络错误，请检查网络设置");
            return;
        }
        String body;
        try {
            // A null builder means an empty body. An ApiError keeps its own code and message, and
            // any other builder exception becomes EXCEPTION_CODE, all before any network call.
            body = bodyBuilder != null ? bodyBuilder.build(requestContext) : "";
        } catch (ApiError e) {
            notifyFailure(callback, e.code, e.getMessage());
            return;
        } catch (Exception e) {
            notifyFailure(callback, HttpErrorCode.EXCEPTION_CODE, "请求失败，请稍后重试");
            return;
        }
        // 会话或账号快照可能在 body 构造期间切换；一旦过期，不发起网络请求。
        if (isStaleRequest(sessionBound, accountBound, requestContext, method)) {
            return;
        }
        // Starts from the last domain that succeeded, falling back to 0 if the stored index is
        // outside this list. For example, a stored 2 with a two-entry list restarts at 0.
        int startIndex = (currentDomainIndex >= 0 && currentDomainIndex < urlList.size()) ? currentDomainIndex : 0;
        callWithRetry(method, path, isPost, sessionBound, accountBound, handleLoginExpired, urlList, startIndex, 0, 0,
                requestContext, body, responseParser, callback);
    }

    /**
     * Account-bound requests are not checked here; isStaleRequest adds the account comparison.
     */
    private static boolean isStaleSessionRequest(boolean sessionBound, RequestContext requestContext, String method) {
        if (sessionBound && !MJCloudSDKConst.isSameCloudSessionEpoch(requestContext.cloudSession)) {
            LogUtils.dev(TAG + ": drop stale cloud session response, tag=" + method);
            return true;
        }
        return false;
    }

    private static boolean isStaleRequest(boolean sessionBound, boolean accountBound,
                                          RequestContext requestContext, String method) {
        if (isStaleSessionRequest(sessionBound, requestContext, method)) {
            return true;
        }
        if (accountBound && !UserManager.isCurrentAccount(requestContext.account)) {
            LogUtils.dev(TAG + ": drop stale account asset response, tag=" + method);
            return true;
        }
        return false;
    }

    /**
     * urlIndex selects the base URL. persistentRetryCount counts same-domain retries (at most 1),
     * and switchLineCount counts domain switches. Each retry recurses from the failure callback
     * with the same body and context.
     */
    private static void callWithRetry(String method, String path, boolean isPost,
                                      boolean sessionBound, boolean accountBound,
                                      boolean handleLoginExpired,
                                      List<String> urlList, int urlIndex,
                                      int persistentRetryCount, int switchLineCount,
                                      RequestContext requestContext,
                                      String body,
                                      ResponseParser responseParser,
                                      HttpCallback callback) {
        String url = urlList.get(urlIndex) + path;
        HttpCallback innerCallback = new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Parsing runs on the network IO executor, so parsers that write static config
                    // or user assets stay off the UI thread. Only callbacks are posted back.
                    IExecutor.getNetworkIO().execute(() -> {
                        try {
                            // First staleness gate: a response arriving after an account or
                            // session switch is dropped before its JSON is even parsed.
                            if (isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                                return;
                            }
                            JSONObject json;
                            // HttpUtils may deliver a parsed JSONObject or another value. Anything
                            // else is turned into text and parsed, and text that is not JSON falls
                            // into the generic catch as EXCEPTION_CODE.
                            if (result instanceof JSONObject) {
                                json = (JSONObject) result;
                            } else {
                                String resultStr = String.valueOf(result);
                                LogUtils.dev("call onSuccess result:" + resultStr);
                                json = new JSONObject(resultStr);
                            }
                            // A missing code reads as 0, which equals SUCCESS. msg is required: a
                            // response without it throws and is reported as EXCEPTION_CODE even
                            // when code is 0.
                            int code = json.optInt("code");
                            String msg = json.getString("msg");
                            if (code != HttpErrorCode.SUCCESS) {
                                ToolUtils.runOnUiThread(() -> {
                                    // Re-checked on the UI thread because the session or account
                                    // can change between the worker thread and this runnable.
                                    if (isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                                        return;
                                    }
                                    // Either way the caller receives the server code and msg.
                                    // Because code is already LOGIN_EXPIRED in this branch, the
                                    // maintenance check below cannot apply to it.
                                    if (handleLoginExpired
                                            && code == HttpErrorCode.LOGIN_EXPIRED && notifyLoginExpired(msg)) {
                                        notifyFailure(callback, code, msg);
                                        return;
                                    }
                                    notifyFailure(callback, code, msg);
                                    if (code == HttpErrorCode.GAME_TERMINATED && !TextUtils.isEmpty(requestContext.token)) {
                                        notifyMaintenance(path, msg);
                                    }
                                });
                            } else {
                                // The parser receives the original result as well as the JSON, so
                                // some parsers return the raw value unchanged.
                                Object data = responseParser.parse(requestContext, result, json);
                                if (!isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                                    // The preferred domain is only updated after a non-stale
                                    // successful parse, so later requests start from a base URL
                                    // known to work.
                                    currentDomainIndex = urlIndex;
                                    ToolUtils.runOnUiThread(() -> {
                                        // Third gate on the UI thread. A null callback is allowed,
                                        // and the request then runs only for its parser side
                                        // effects.
                                        if (isStaleRequest(sessionBound, accountBound, requestContext, method)
                                                || callback == null) {
                                            return;
                                        }
                                        callback.onSuccess(data);
                                    });
                                }
                            }
                        } catch (StaleAccountException e) {
                            LogUtils.dev(TAG + ": drop stale account parser result, tag=" + method);
                        } catch (StaleCloudSessionException e) {
                            LogUtils.dev(TAG + ": drop stale cloud session parser result, tag=" + method);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToolUtils.runOnUiThread(() -> {
                                // Even generic parse failures are suppressed if the request became
                                // stale meanwhile, so a switched account or session never sees an
                                // old request's error.
                                if (!isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                                    notifyFailure(callback, HttpErrorCode.EXCEPTION_CODE, "请求失败，请稍后重试");
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                        notifyFailure(callback, HttpErrorCode.EXCEPTION_CODE, "请求失败，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("call onFailure result:" + code + " msg:" + msg);
                // A stale request stops retrying and reports nothing.
                if (isStaleRequest(sessionBound, accountBound, requestContext, method)) {
                    return;
                }
                // EXCEPTION_CODE from the transport is passed through unchanged, with its message
                // and without retry or domain switch.
                if (code == HttpErrorCode.EXCEPTION_CODE) {
                    notifyFailure(callback, code, msg);
                    return;
                }
                // Only codes of 400 and above are retried, and order creation is never resent.
                // Every other failing code, including negative ones such as RESPONSE_TOO_LARGE,
                // falls through to SWITCH_LINE_ERROR.
                boolean shouldRetry = code >= 400 && !"/cloud-game/client/mart/order/create".equals(path);
                if (shouldRetry) {
                    // 先在当前域名原地重试 1 次
                    if (persistentRetryCount < 1) {
                        callWithRetry(method, path, isPost, sessionBound, accountBound, handleLoginExpired, urlList, urlIndex,
                                persistentRetryCount + 1, switchLineCount, requestContext, body, responseParser, callback);
                        return;
                    }
                    // 原地重试后仍然失败，切换到下一个域名
                    if (switchLineCount + 1 < urlList.size()) {
                        // The modulo wraps past the end of the list. switchLineCount keeps each
                        // domain from being tried in more than one round.
                        int nextIndex = (urlIndex + 1) % urlList.size();
                        callWithRetry(method, path, isPost, sessionBound, accountBound, handleLoginExpired, urlList, nextIndex,
                                0, switchLineCount + 1, requestContext, body, responseParser, callback);
                        return;
                    }
                }
                notifyFailure(callback, HttpErrorCode.SWITCH_LINE_ERROR, "网络错误，请检查网络设置");
            }
        };
        // Both verbs pass the built body and the snapshot's openId, token and cloud request
        // context. GET requests such as getAnnouncementDetail therefore also hand their body
        // string to HttpUtils.
        if (isPost) {
            HttpUtils.getInstance().post(url, body, requestContext.openId, requestContext.token,
                    requestContext.cloudSession.wlRequestContext, innerCallback);
        } else {
            HttpUtils.getInstance().get(url, body, requestContext.openId, requestContext.token,
                    requestContext.cloudSession.wlRequestContext, innerCallback);
        }
    }

    /**
     * Called once per request, before the first attempt. Retries reuse the string it returned, so
     * snapshot values read here stay fixed across every domain tried.
     */
    private interface BodyBuilder {
        String build(RequestContext requestContext) throws Exception;
    }

    /**
     * Runs on the network IO executor with the request's context. Throwing a stale exception drops
     * the response silently, and any other exception becomes EXCEPTION_CODE.
     */
    private interface ResponseParser {
        Object parse(RequestContext requestContext, Object result, JSONObject json) throws Exception;
    }

    /**
     * Lets body builders reject input with a chosen error code that callInternal forwards
     * unchanged to the callback.
     */
    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Android's JSONObject.put removes the key when the value is null, so a snapshot without a
     * server session yields an empty object.
     */
    private static String sessionBody(String sessionId) throws Exception {
        JSONObject json = new JSONObject();
        json.put("sessionId", sessionId);
        return json.toString();
    }

    /**
     * getBoolean throws when data is missing or not a boolean, which turns into an EXCEPTION_CODE
     * failure.
     */
    private static final ResponseParser BOOLEAN_DATA_PARSER = (requestContext, result, json) -> json.getBoolean("data");

    /**
     * 获取全局配置
     */
    public static void getConfig(HttpCallback callback) {
        // Uses the variant without login-expired handling, so a 401 from the config endpoint only
        // reaches the callback. The raw result is returned after the static config fields are
        // filled.
        callWithoutLoginExpiredHandler("getConfig", "/cloud-game/client/init/config", false, null, (requestContext, result, json) -> {
            JSONObject data = json.getJSONObject("data");
            JSONObject appVersionInfo = data.optJSONObject("appVersionInfo");
            // A missing appVersionInfo or sdkConfig object leaves the matching static fields as
            // they were, while present objects overwrite each field, with opt defaults for absent
            // keys.
            if (appVersionInfo != null) {
                MJCloudSDKConst.AppVersionInfo.versionType = appVersionInfo.optInt("versionType");
                MJCloudSDKConst.AppVersionInfo.versionCode = appVersionInfo.optString("versionCode");
                MJCloudSDKConst.AppVersionInfo.versionName = appVersionInfo.optString("versionName");
                MJCloudSDKConst.AppVersionInfo.packageSize = appVersionInfo.optLong("packageSize");
                MJCloudSDKConst.AppVersionInfo.packageMd5 = appVersionInfo.optString("packageMd5");
                MJCloudSDKConst.AppVersionInfo.downLoadUrl = appVersionInfo.optString("download");
            }
            JSONObject sdkConfig = data.optJSONObject("sdkConfig");
            if (sdkConfig != null) {
                MJCloudSDKConst.SDKConfig.vLinkTenantKey = sdkConfig.optString("vLinkTenantKey");
                MJCloudSDKConst.SDKConfig.vLinkGameId = sdkConfig.optString("vLinkGameId");
                MJCloudSDKConst.SDKConfig.vLinkClientSecret = sdkConfig.optString("vLinkClientSecret");
                MJCloudSDKConst.SDKConfig.vLinkServerUrl = sdkConfig.optString("vLinkServerUrl");
                int queuePollInterval = sdkConfig.optInt("queuePollInterval", 30);
                // Intervals default to 30 when absent, and zero or negative values are also
                // replaced. For example, queuePollInterval 0 or -5 is stored as 30, while 15 is
                // kept.
                MJCloudSDKConst.SDKConfig.queuePollInterval = queuePollInterval > 0 ? queuePollInterval : 30;
                MJCloudSDKConst.SDKConfig.gameHeartbeatEnable = sdkConfig.optBoolean("gameHeartbeatEnable", true);
                int gameHeartbeatInterval = sdkConfig.optInt("gameHeartbeatInterval", 30);
                MJCloudSDKConst.SDKConfig.gameHeartbeatInterval = gameHeartbeatInterval > 0 ? gameHeartbeatInterval : 30;
            }
            return result;
        }, callback);
    }

    /**
     * 获取产品列表
     */
    public static void getProductList(HttpCallback callback) {
        call("getProductList", "/cloud-game/client/mart/product/list", false, null, (requestContext, result, json) ->
                ProductListResult.fromJson(json.optJSONObject("data")), callback);
    }

    /**
     * 创建订单
     */
    public static void createOrder(CreateOrderRequest request, HttpCallback callback) {
        // Its path is excluded from retries in callWithRetry, so an HTTP failure here reports
        // SWITCH_LINE_ERROR after a single attempt.
        call("createOrder", "/cloud-game/client/mart/order/create", true, requestContext -> {
            // A null request fails with EXCEPTION_CODE inside the builder, before any network
            // call.
            if (request == null) {
                throw new ApiError(HttpErrorCode.EXCEPTION_CODE, "request is null");
            }
            return request.toJsonString();
        }, (requestContext, result, json) -> CreateOrderResponse.fromJson(json.optJSONObject("data")), callback);
    }

    /**
     * 下载信息
     */
    public static void getDownloadInfo(HttpCallback callback) {
        call("getDownloadInfo", "/cloud-game/client/download/info", false, null, (requestContext, result, json) -> {
            JSONObject data = json.getJSONObject("data");
            // All seven URLs are passed to DownloadInfo.update in one call, each normalized so
            // missing or JSON-null keys arrive as "".
            MJCloudSDKConst.DownloadInfo.update(normalizedString(data, "nativeIosDownloadUrl"),
                    normalizedString(data, "nativeAndroidDownloadUrl"),
                    normalizedString(data, "nativeLauncherDownloadUrl"),
                    normalizedString(data, "nativeQrCodeUrl"),
                    normalizedString(data, "microIosDownloadUrl"),
                    normalizedString(data, "microAndroidDownloadUrl"),
                    normalizedString(data, "microQrCodeUrl"));
            return data;
        }, callback);
    }

    /**
     * Missing keys and JSONObject.NULL become "". Other values are stringified and trimmed, so a
     * numeric 123 becomes "123" and " a " becomes "a".
     */
    private static String normalizedString(JSONObject json, String key) {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return String.valueOf(value).trim();
    }

    /**
     * 客户端公告列表
     */
    public static void getAnnouncementList(HttpCallback callback) {
        // optJSONArray yields null for a missing or non-array data field, and that null is passed
        // to parseList as is.
        call("getAnnouncementList", "/announce/client/announcement/listcloudgame", false, null,
                (requestContext, result, json) -> AnnouncementInfo.parseList(json.optJSONArray("data")), callback);
    }

    /**
     * 客户端公告详情
     */
    public static void getAnnouncementDetail(String id, HttpCallback callback) {
        call("getAnnouncementDetail", "/announce/client/announcement/getdetail", false, requestContext -> {
            // An empty or null id fails with EXCEPTION_CODE before sending. Otherwise the body is
            // the query-style text id=<id>, sent with the GET.
            if (TextUtils.isEmpty(id)) {
                throw new ApiError(HttpErrorCode.EXCEPTION_CODE, "id is null");
            }
            return "id=" + id;
        }, (requestContext, result, json) -> AnnouncementDetail.fromJson(json.optJSONObject("data")), callback);
    }

    /**
     * 节点状态列表
     */
    public static void getNodeStatusList(HttpCallback callback) {
        // Unlike the announcement list, getJSONArray throws on a missing data array, which reports
        // EXCEPTION_CODE.
        call("getNodeStatusList", "/cloud-game/client/node/status/list", false, null,
                (requestContext, result, json) -> CloudNode.parseList(json.getJSONArray("data")), callback);
    }

    /**
     * 用户在线（登录）
     */
    public static void login(HttpCallback callback) {
        // The builder returns "" rather than being null, which gives the same empty body.
        callAccountBoundWithoutLoginExpiredHandler("login", "/cloud-game/client/user/online", true, requestContext -> "",
                (requestContext, result, json) -> {
                    JSONObject data = json.getJSONObject("data");
                    JSONObject userAssetDetail = data.optJSONObject("userAssetDetail");
                    // An absent userAssetDetail leaves stored assets untouched and still succeeds.
                    // A present one that is refused because the account changed throws, dropping
                    // the callback.
                    if (userAssetDetail != null && !updateUserAsset(requestContext, userAssetDetail)) {
                        throw new StaleAccountException("login");
                    }
                    return data;
                }, callback);
    }

    /**
     * 获取用户资产
     */
    public static void getUserAsset(HttpCallback callback) {
        // The whole data object is the asset detail. getJSONObject throws on missing data, giving
        // EXCEPTION_CODE.
        callAccountBound("getUserAsset", "/cloud-game/client/user/asset/detail", false, requestContext -> "", (requestContext, result, json) -> {
            if (!updateUserAsset(requestContext, json.getJSONObject("data"))) {
                throw new StaleAccountException("getUserAsset");
            }
            return result;
        }, callback);
    }

    /**
     * 仅当请求时的账号仍是当前账号时写入用户资产，否则返回 false。
     */
    private static boolean updateUserAsset(RequestContext requestContext, JSONObject userAssetDetail) {
        // A null context returns false, which callers treat like a stale account. A null detail
        // throws IllegalArgumentException, which surfaces as EXCEPTION_CODE.
        if (requestContext == null) {
            return false;
        }
        if (userAssetDetail == null) {
            throw new IllegalArgumentException("userAssetDetail == null");
        }
        // The values are read before runIfCurrentAccount, so only the four assignments run under
        // its current-account check. Missing keys store 0 or false.
        long paidMinutesBalance = userAssetDetail.optLong("paidMinutesBalance");
        long freeMinutesBalance = userAssetDetail.optLong("freeMinutesBalance");
        boolean unlimitedCardEffective = userAssetDetail.optBoolean("unlimitedCardEffective");
        long unlimitedCardRemainingMillis = userAssetDetail.optLong("unlimitedCardRemainingMillis");
        // Returns runIfCurrentAccount's result, so false here means nothing was written.
        return UserManager.runIfCurrentAccount(requestContext.account, () -> {
            MJCloudSDKConst.UserAsset.paidMinutesBalance = paidMinutesBalance;
            MJCloudSDKConst.UserAsset.freeMinutesBalance = freeMinutesBalance;
            MJCloudSDKConst.UserAsset.unlimitedCardEffective = unlimitedCardEffective;
            MJCloudSDKConst.UserAsset.unlimitedCardRemainingMillis = unlimitedCardRemainingMillis;
        });
    }

    /**
     * 请求接入云游戏
     */
    public static void access(String nodeCode, HttpCallback callback) {
        // Session-bound, so a response arriving after the cloud session changed never updates the
        // server session id.
        callSessionBound("access", "/cloud-game/client/session/access", true, requestContext -> {
            Application app = ApplicationHolder.getApp();
            // Without an Application the request fails before sending, with SWITCH_LINE_ERROR and
            // an empty message.
            if (app == null) {
                throw new ApiError(HttpErrorCode.SWITCH_LINE_ERROR, "");
            }
            Point resolution = ToolUtils.getDeviceResolutionPoint(app);
            // The resolution is formatted as width x height, for example 1920x1080.
            String resolutionStr = resolution.x + "x" + resolution.y;
            JSONObject json = new JSONObject();
            json.put("bizData", WLCGConfig.getBizData());
            json.put("node", nodeCode);
            json.put("resolution", resolutionStr);
            json.put("codecType", String.valueOf(WLCGConfig.getMediaCodecType()));
            // Bit rate and frame rate are fixed in the request, not taken from device or config.
            json.put("bitRate", 3000);
            json.put("fps", 60);
            json.put("cmdLine", ToolUtils.getBootStrapData());
            return json.toString();
        }, (requestContext, result, json) -> {
            JSONObject data = json.getJSONObject("data");
            // optString gives "" when sessionId is absent. If the snapshot's session is no longer
            // current, the update is refused and the parser throws, so the caller gets no
            // callback.
            if (!MJCloudSDKConst.updateServerSessionIfCurrent(requestContext.cloudSession, data.optString("sessionId"))) {
                throw new StaleCloudSessionException("access");
            }
            return data;
        }, callback);
    }


    /**
     * 上报游戏就绪退出
     */
    public static void exitReady(HttpCallback callback) {
        // Uses plain call, not the session-bound variant, so the result is delivered even after
        // the cloud session has changed. The body still carries the server session id captured
        // when the request started.
        call("exitReady", "/cloud-game/client/session/ready/exit", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                BOOLEAN_DATA_PARSER, callback);
    }

    /**
     * 上报游戏退出
     */
    public static void exitGame(HttpCallback callback) {
        // Like exitReady, sent with the captured server session id and no session staleness
        // checks.
        call("exitGame", "/cloud-game/client/session/playing/exit", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                BOOLEAN_DATA_PARSER, callback);
    }

    /**
     * 上报取消排队
     */
    public static void exitQueue(HttpCallback callback) {
        // Also unbound, so a queue exit reported during a session change still reaches its
        // callback.
        call("exitQueue", "/cloud-game/client/session/queue/exit", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                BOOLEAN_DATA_PARSER, callback);
    }

    /**
     * 查询排队状态
     */
    public static void queuePoll(HttpCallback callback) {
        // Session-bound, so a poll answer for a replaced session is dropped. The data object is
        // returned without conversion.
        callSessionBound("queuePoll", "/cloud-game/client/session/queue/poll", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                (requestContext, result, json) -> json.getJSONObject("data"), callback);
    }

    /**
     * 游戏心跳
     */
    public static void playingHeartBeat(HttpCallback callback) {
        callSessionBound("playingHeartBeat", "/cloud-game/client/session/playing/heartbeat", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                (requestContext, result, json) -> {
                    JSONObject data = json.getJSONObject("data");
                    if (!MJCloudSDKConst.updateServerSessionIfCurrent(requestContext.cloudSession,
                            data.getString("sessionId"))) {
                        throw new StaleCloudSessionException("playingHeartBeat");
                    }
                    return PlayingHeartbeatResult.fromJson(data);
                }, callback);
    }

    /**
     * 切换队列档位
     */
    public static void changeQueue(int targetQueueLevel, HttpCallback callback) {
        // The builder reads serverSessionId from the captured snapshot and sends targetQueueLevel
        // exactly as the caller passed it.
        callSessionBound("changeQueue", "/cloud-game/client/session/queue/change", true, requestContext -> {
            JSONObject json = new JSONObject();
            json.put("sessionId", requestContext.cloudSession.serverSessionId);
            json.put("targetQueueLevel", targetQueueLevel);
            return json.toString();
        }, (requestContext, result, json) -> json.getJSONObject("data"), callback);
    }

    /**
     * 上报开始游戏
     */
    public static void startGame(HttpCallback callback) {
        // Session-bound, unlike the exit reports, so a start confirmation for a replaced session
        // never reaches the caller.
        callSessionBound("startGame", "/cloud-game/client/session/start", true,
                requestContext -> sessionBody(requestContext.cloudSession.serverSessionId),
                BOOLEAN_DATA_PARSER, callback);
    }
}
