/*
 * Sends analytics events to Aliyun Log Service through two LogProducerClient instances, and runs
 * network diagnosis probes. One client carries SDK events built from an event map; the other
 * carries game events passed in as JSON strings. init starts the diagnosis setup and then two
 * asynchronous fetches of endpoint, project, logstore and security-token credentials, trying each
 * base URL from SPUtils.getEnvUrlList in turn. SDK events that arrive before their client exists
 * wait in a bounded queue that is drained once the client is built; game events that arrive before
 * their client exists are dropped. An unauthorized or invalid-parameter send result triggers a
 * credential refetch from the same URL.
 */
package com.pridevel.datasdk.channel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.aliyun.sls.android.producer.Log;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.pridevel.datasdk.data.DataCallback;
import com.pridevel.datasdk.data.DataConst;
import com.pridevel.datasdk.data.DataManager;
import com.pridevel.datasdk.data.DataPlugin;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.http.HttpListener;
import com.pridevel.unionsdk.http.HttpUtils;
import com.pridevel.unionsdk.utils.LogUtils;
import com.pridevel.unionsdk.utils.SPUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传前需要判断是否初始化完成，初始化完成前的事件先缓存在队列中。
 */
public class AliyunDataReportPlugin implements DataPlugin {

    /**
     * SDK producer and its config, both assigned only by a successful getSLSKeyWithRetry. They
     * stay null until then. updateAccessKey(false, ...) resets tokens on this same config object.
     */
    private LogProducerClient client;
    private LogProducerConfig config;

    /**
     * Game producer and its config, assigned only by a successful getGameSLSKeyWithRetry. While
     * gameClient is null, analyticsGame and addGameLog return without sending.
     */
    private LogProducerClient gameClient;
    private LogProducerConfig gameConfig;


    /**
     * Static, so it is shared by every instance. It stays true until
     * refreshNetworkDiagnosisCredentials installs server credentials. setUpNetworkCallbackJson
     * copies it into each diagnosis result as "onlyLocal" and uses it to decide on an extra
     * analytics report.
     */
    private static boolean isLocal = true;
    /**
     * Becomes true only after SLSAndroid.initialize has run. While it is false, diagnosisNetwork
     * fails every request with "sdk not init".
     */
    private static boolean networkInitStatus = false;
    /**
     * Becomes true only after the SDK client is built. It switches analytics from queueing events
     * to sending them.
     */
    private boolean initStatus = false;
    /**
     * Drained in FIFO order by getSLSKeyWithRetry. Events beyond MAX_CAPACITY are discarded
     * without notice: with 25 already waiting, the 26th call to analytics stores nothing.
     */
    private final Queue<EventData> queue = new LinkedList<>();
    private static final int MAX_CAPACITY = 25;
    /**
     * Read each time base_data is built. A queued event therefore carries the uid and openId
     * current when it is drained, not when it was queued.
     */
    private String uid = "";
    private String openId = "";

    /**
     * Key looked up under "channels" in game customData, and the channel name passed to
     * shouldReportChannel.
     */
    private final String trackChannel = "Official";

    @Override
    public void init(Context context) {
        LogUtils.dev("aliyun analytics init");
        initNetworkDiagnosis(context);
        getGameSLSKeyWithRetry(context,0,0);
        getSLSKeyWithRetry(context, 0,0);
    }

    private void initNetworkDiagnosis(Context context) {
        // The application context is captured once and reused by the credentials callback lambda,
        // which may run long after this call returns.
        Context applicationContext = context.getApplicationContext();
        // With no diagnosis key, SLSAndroid is never initialized here and networkInitStatus stays
        // false.
        if (BaseInfo.getDiagnosisAppkey() == null || TextUtils.isEmpty(BaseInfo.getDiagnosisAppkey())) {
            LogUtils.log("Diagnosis appKey is empty");
            return;
        }
        // These first credentials hold only the diagnosis secretKey. Endpoint, project and access
        // keys arrive later, in refreshNetworkDiagnosisCredentials.
        Credentials credentials = new Credentials();
        // 设置网络诊断凭证密钥
        credentials.getNetworkDiagnosisCredentials().secretKey = BaseInfo.getDiagnosisAppkey();
        LogUtils.dev("secretKey set");
        SLSAndroid.initialize(applicationContext,credentials,configuration -> {
            configuration.enableNetworkDiagnosis = true;
        });
        LogUtils.dev("registerCredentialsCallback");
        // Set before the credentials callback is registered, so diagnosis requests are accepted
        // even while only local credentials exist.
        AliyunDataReportPlugin.networkInitStatus = true;
        // 注册SLS凭证失败回调
        SLSAndroid.registerCredentialsCallback((tag, credentialsResult) -> {
            LogUtils.dev("diagnosisNetwork credentialResult="+String.valueOf(credentialsResult));
            if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == credentialsResult
                || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == credentialsResult) {
                // 当发生LOG_PRODUCER_SEND_UNAUTHORIZED或LOG_PRODUCER_PARAMETERS_INVALID错误时，重新获取参数
                refreshNetworkDiagnosisCredentials(applicationContext);
            }
        });
    }

    /**
     * 更新认证
     * @param context
     */
    private void refreshNetworkDiagnosisCredentials(Context context) {
        // Starts at the first domain with no attempts counted. The retry helper hands back the
        // "data" object of a response whose code is 0.
        getNetworkSLSKeyWithRetry(context, 0, 0, new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject data;
                    // getNetworkSLSKeyWithRetry passes a JSONObject, but a string body is parsed
                    // as well. A parse failure is printed and leaves the previous credentials and
                    // isLocal unchanged.
                    if(result instanceof JSONObject){
                        data = (JSONObject) result;
                    }else{
                        data = new JSONObject(String.valueOf(result));
                    }
                    // 设置网络诊断凭证密钥
                    Credentials credentials = new Credentials();
                    // A fresh Credentials object starts empty, so the diagnosis key is set again
                    // alongside the server fields. optString yields "" for any field the server
                    // omits.
                    credentials.getNetworkDiagnosisCredentials().secretKey = BaseInfo.getDiagnosisAppkey();
                    credentials.endpoint = data.optString("endpoint");
                    credentials.project = data.optString("project");
                    credentials.accessKeyId = data.optString("accessKeyId");
                    credentials.accessKeySecret = data.optString("accessKeySecret");
                    credentials.securityToken = data.optString("securityToken");
                    // 设置SDK凭证
                    SLSAndroid.setCredentials(credentials);
                    LogUtils.dev("refreshNetworkDiagnosisCredentials success");
                    // From here on, diagnosis results report onlyLocal false and are no longer
                    // re-sent through MJAnalytics.
                    isLocal = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, String s) {
                // Code -10001 here means every domain was tried. isLocal stays true.
                LogUtils.dev("refreshNetworkDiagnosisCredentials failed code="+i+", msg="+s);
            }
        });
    }

    /**
     * 获取游戏SLS认证和连接元数据
     * @param context
     * @param index 第几次获取认证
     * @param domainIndex 第几个域名
     */
    private void getGameSLSKeyWithRetry(Context context,int domainIndex,int index) {
        // Once every domain has been tried, the chain ends without a callback. gameClient stays
        // null, so analyticsGame drops every game event.
        if(domainIndex>=SPUtils.getEnvUrlList(context).size()){
            return;
        }
        // Base URL plus the game SLS path. The same URL is captured by the producer callback for
        // later token refreshes.
        String url = SPUtils.getEnvUrlList(context).get(domainIndex)+ DataConst.ALIYUN_GAME_SLSURL;
        LogUtils.dev("init game sls domainIndex ="+domainIndex+" url="+url);
        HttpUtils.getInstance().get(url, "", new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String resultStr = String.valueOf(result);
                    JSONObject dataJson = new JSONObject(resultStr);
                    // optInt gives 0 when "code" is absent, so such a body is treated as success.
                    // getJSONObject then throws if "data" is missing, and the outer catch only
                    // prints it.
                    int code = dataJson.optInt("code");
                    if (code == 0) {
                        JSONObject data = dataJson.getJSONObject("data");
                        // When slsEnable is false or missing, nothing is built and no retry
                        // happens.
                        boolean slsEnable = data.optBoolean("slsEnable");
                        if (slsEnable) {
                            String slsEndpoint = data.optString("slsEndpoint");
                            String slsProject = data.optString("slsProject");
                            String slsLogStore = data.optString("slsLogStore");
                            String accessKeyId = data.optString("accessKeyId");
                            String accessKeySecret = data.optString("accessKeySecret");
                            String securityToken = data.optString("securityToken");
                            try {
                                // A LogProducerException from any step below is caught at the end
                                // of this block, leaving gameClient unassigned.
                                gameConfig = new LogProducerConfig(slsEndpoint, slsProject, slsLogStore);
                                gameConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
                                gameConfig.setConnectTimeoutSec(10);
                                // Logs are persisted under files/game_log_data before sending. The
                                // caps set below are 10 files of 8 × 1024 × 1024 = 8,388,608 bytes
                                // each, and 1024 × 64 = 65,536 cached logs.
                                gameConfig.setPersistent(1);
                                String path = context.getFilesDir() + File.separator + "game_log_data";
                                gameConfig.setPersistentFilePath(path);

                                //持久化日志文件的最大数量
                                gameConfig.setPersistentMaxFileCount(10);
                                //持久化日志文件最大容量
                                gameConfig.setPersistentMaxFileSize(8 * 1024 * 1024);
                                //持久化日志库缓存的最大条数
                                gameConfig.setPersistentMaxLogCount(1024 * 64);
                                //设置日志上传超时时间
                                gameConfig.setSendTimeoutSec(10);
                                gameConfig.setTopic("pridevel_game_client_android");
                                //设置日志tag和其对应的值
                                gameConfig.addTag("mjg", "pridevel_game_android");
                                //设置是否丢弃因为持久化失败的日志
                                gameConfig.setDropDelayLog(0);
                                //设置是否丢弃因为鉴权失败的日志
                                gameConfig.setDropUnauthorizedLog(0);
                                // Runs for every send result. Only the two credential-related
                                // results refetch tokens, as updateAccessKey(true, url), using the
                                // URL that first succeeded.
                                LogProducerCallback callback = new LogProducerCallback() {
                                    @Override
                                    public void onCall(int result, String logByte, String errorMessage, int rawSize, int compressedSize) {
                                        LogUtils.dev("game LogProducerCallback: resultCode = " + result + " reqId = " + logByte + " errorMessage = " + errorMessage);
                                        LogProducerResult logResult = LogProducerResult.fromInt(result);
                                        if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == logResult
                                                || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == logResult) {
                                            // 当发生LOG_PRODUCER_SEND_UNAUTHORIZED或LOG_PRODUCER_PARAMETERS_INVALID错误时，重新获取参数并更新配置
                                            updateAccessKey(true, url);
                                        }
                                    }
                                };
                                // Assigned after the config is complete. From this point
                                // analyticsGame and addGameLog send instead of returning early.
                                gameClient = new LogProducerClient(gameConfig, callback);
                            } catch (LogProducerException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        LogUtils.dev("init game sls Failed code=" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("init game sls onFailure code=" + code + ",msg=" + msg);
                // Worked trace with domains [A, B], where every call fails with 500: A attempt 0,
                // A attempt 1, B attempt 0, B attempt 1, then domainIndex 2 reaches the size check
                // and stops. That is at most two requests per domain. Codes below 400 end the
                // chain at once.
                if (code >= 400) {
                    //小于1次是我们使用同一个域名再次尝试获取；
                    //否则使用下一个域名获取，并且index重置为0
                    if(index<1){
                        getGameSLSKeyWithRetry(context,domainIndex,index+1);
                    }else{
                        getGameSLSKeyWithRetry(context,domainIndex+1,0);
                    }
                }else{
                    LogUtils.dev("init game sls Failed code=" + code);
                }
            }
        });
    }

    /**
     * 获取SDK SLS认证和连接元数据
     * @param context
     * @param domainIndex 域名列表的索引
     * @param index 用于记录获取重新获取失败的次数
     */
    private void getSLSKeyWithRetry(Context context, int domainIndex,int index) {
        // Same fetch-and-retry flow as the game version, but on success it also builds the SDK
        // client and drains queued events.
        if(domainIndex>=SPUtils.getEnvUrlList(context).size()){
            return;
        }
        String url = SPUtils.getEnvUrlList(context).get(domainIndex) + DataConst.ALIYUN_SDK_SLSURL;
        LogUtils.dev("init sdk sls domainIndex ="+domainIndex+" url="+url);
        HttpUtils.getInstance().get(url, "", new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String resultStr = String.valueOf(result);
                    JSONObject dataJson = new JSONObject(resultStr);
                    int code = dataJson.optInt("code");
                    if (code == 0) {
                        JSONObject data = dataJson.getJSONObject("data");
                        boolean slsEnable = data.optBoolean("slsEnable");
                        if (slsEnable) {
                            String slsEndpoint = data.optString("slsEndpoint");
                            String slsProject = data.optString("slsProject");
                            String slsLogStore = data.optString("slsLogStore");
                            String accessKeyId = data.optString("accessKeyId");
                            String accessKeySecret = data.optString("accessKeySecret");
                            String securityToken = data.optString("securityToken");
                            try {
                                // config is assigned before the client is created, because
                                // updateAccessKey(false, ...) later resets tokens on this object.
                                config = new LogProducerConfig(slsEndpoint, slsProject, slsLogStore);
                                config.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);

                                config.setConnectTimeoutSec(10);
                                config.setPersistent(1);
                                // A separate directory from game_log_data keeps SDK logs and game
                                // logs in different persistence files.
                                String path = context.getFilesDir() + File.separator + "pridevel_gamesdk_log_data";
                                config.setPersistentFilePath(path);

                                //持久化日志文件的最大数量
                                config.setPersistentMaxFileCount(10);
                                //持久化日志文件最大容量
                                config.setPersistentMaxFileSize(8 * 1024 * 1024);
                                //持久化日志库缓存的最大条数
                                config.setPersistentMaxLogCount(1024 * 64);
                                //设置日志上传超时时间
                                config.setSendTimeoutSec(10);
                                config.setTopic("pridevel_gamesdk_client_android");
                                //设置日志tag和其对应的值
                                config.addTag("mjgsdk", "pridevel_gamesdk_android");
                                //设置是否丢弃因为持久化失败的日志
                                config.setDropDelayLog(0);
                                //设置是否丢弃因为鉴权失败的日志
                                config.setDropUnauthorizedLog(0);

                                LogProducerCallback callback = new LogProducerCallback() {
                                    @Override
                                    public void onCall(int result, String logByte, String errorMessage, int rawSize, int compressedSize) {
                                        LogUtils.dev("sdk LogProducerCallback: resultCode = " + result + " reqId = " + logByte + " errorMessage = " + errorMessage);
                                        LogProducerResult logResult = LogProducerResult.fromInt(result);
                                        if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == logResult
                                                || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == logResult) {
                                            // 当发生LOG_PRODUCER_SEND_UNAUTHORIZED或LOG_PRODUCER_PARAMETERS_INVALID错误时，重新获取参数并更新配置
                                            updateAccessKey(false, url);
                                        }
                                    }
                                };
                                // client must be set before initStatus becomes true. Otherwise an
                                // analytics call made between the two steps would reach addLog
                                // while client is null and be lost.
                                client = new LogProducerClient(config, callback);
                                initStatus = true;
                                // Each queued event is sent through trackHistory with its original
                                // capture time. Because initStatus is already true, new analytics
                                // calls bypass the queue.
                                while (!queue.isEmpty()) {
                                    EventData event = queue.poll();
                                    if (event != null) {
                                        trackHistory(event);
                                    }
                                }
                            } catch (LogProducerException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A non-zero code gets no retry. The SDK client stays unbuilt, and
                        // analytics keeps queueing up to 25 events.
                        LogUtils.dev("initsls Failed code=" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("init sls onFailure code=" + code + ",msg=" + msg);
                if (code >= 400) {
                    //小于1次是我们使用同一个域名再次尝试获取；
                    //否则使用下一个域名获取，并且index重置为0
                    if(index<1){
                        getSLSKeyWithRetry(context,domainIndex,index+1);
                    }else{
                        getSLSKeyWithRetry(context,domainIndex+1,0);
                    }
                }else{
                    LogUtils.dev("init sls Failed code=" + code);
                }
            }
        });
    }

    /**
     * 获取网络诊断SLS认证和连接元数据
     * @param context
     * @param index
     * @param domainIndex
     * @param callback
     */
    private void getNetworkSLSKeyWithRetry(Context context,int domainIndex,int index,HttpListener.HttpCallback callback) {
        // Unlike the other two fetchers, running out of domains is reported to the caller, with
        // code -10001 and an empty message.
        if(domainIndex>=SPUtils.getEnvUrlList(context).size()){
            callback.onFailure(-10001,"");
            return;
        }
        String url = SPUtils.getEnvUrlList(context).get(domainIndex) + DataConst.ALIYUN_NETWORK_SLSURL;
        LogUtils.dev("init network sls domainIndex ="+domainIndex+" url="+url);
        HttpUtils.getInstance().get(url, "", new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String resultStr = String.valueOf(result);
                    JSONObject dataJson = new JSONObject(resultStr);
                    int code = dataJson.optInt("code");
                    // A non-zero code ends the chain without calling either callback method.
                    if (code == 0) {
                        JSONObject data = dataJson.getJSONObject("data");
                        // Passes the JSONObject itself, which refreshNetworkDiagnosisCredentials
                        // takes through its instanceof branch.
                        callback.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("init network sls onFailure code=" + code + ",msg=" + msg);
                // Same two-attempts-per-domain pattern as the other fetchers, with the caller's
                // callback carried through each retry.
                if (code >= 400) {
                    if(index<1){
                        getNetworkSLSKeyWithRetry(context,domainIndex,index+1,callback);
                    }else{
                        getNetworkSLSKeyWithRetry(context,domainIndex+1,0,callback);
                    }
                }else{
                    LogUtils.dev("init sls Failed code=" + code);
                }
            }
        });
    }

    @Override
    public void initApplication(Application application) {
        // Application-level setup is not used by this plugin beyond this log line.
        LogUtils.dev("aliyun initApplication");
    }

    @Override
    public void analytics(String eventName, Map<String, Object> eventMap) {
        // Before the SDK client exists, the event map is stored as given, with the capture time.
        // It is not converted to JSON until the queue is drained.
        if (!initStatus) {
            if (queue.size() < MAX_CAPACITY) {
                EventData eventData = new EventData(eventName, eventMap, System.currentTimeMillis());
                queue.offer(eventData);
                LogUtils.dev("save event, event name = " + eventName);
            }
            return;
        }
        JSONObject event_data = new JSONObject();
        try {
            // If put throws partway, the remaining keys are skipped, but the log is still sent
            // with the keys already copied.
            for (String key : eventMap.keySet()) {
                event_data.put(key, eventMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // SDK events always carry an empty "{}" custom_data.
        JSONObject custom_data = new JSONObject();
        Log log = new Log();
        log.putContent("event_name", eventName);
        // base_data gets a fresh log_id and the current time, not the time the caller produced the
        // event.
        log.putContent("base_data", getBaseInfo());
        log.putContent("event_data", event_data.toString());
        log.putContent("custom_data", custom_data.toString());
        LogUtils.dev("track event, event name = " + eventName + " event_data = " + event_data);
        addLog(log);
    }

    @Override
    public void analyticsGame(String eventName, String baseData, String eventData, String customData) {
        // Unlike analytics, game events are not queued before initialization.
        if (gameClient == null) {
            LogUtils.dev(trackChannel + " not init");
            return;
        }
        // When isValidJson rejects customData, the event skips channel filtering and is still
        // sent. addGameLog then substitutes "{}" for the custom_data field.
        if (!DataManager.getInstance().isValidJson(customData)) {
            LogUtils.dev("customData isn't a valid json");
            addGameLog(eventName, baseData, eventData, customData);
            return;
        }
        // Valid JSON is filtered by shouldReportChannel using "Official". A false result drops the
        // event.
        if (!DataManager.getInstance().shouldReportChannel(customData, trackChannel)) {
            LogUtils.dev(trackChannel + " isn't in channel list");
            return;
        }

        // Blank or empty-object customData is sent unchanged, with no alias or channel lookup.
        if (customData == null || customData.trim().isEmpty() || "{}".equals(customData.trim())) {
            addGameLog(eventName, baseData, eventData, customData);
            return;
        }

        try {
            // Without a "channels" key, the whole customData is sent as is.
            if (!(new JSONObject(customData).has("channels"))) {
                addGameLog(eventName, baseData, eventData, customData);
                return;
            }
            // getJSONObject throws if "channels" is not an object; the catch below then sends the
            // event unchanged. opt returns null when "Official" is absent, which falls to the
            // final else branch.
            Object channelData = new JSONObject(customData).getJSONObject("channels").opt(trackChannel);
            // An array entry for this channel replaces custom_data with "{}" but keeps the
            // original event name.
            if (channelData instanceof JSONArray) {
                customData = new JSONObject().toString();
                LogUtils.dev("channelJson is JSONArray");
                addGameLog(eventName, baseData, eventData, customData);
            } else if (channelData instanceof JSONObject) {
                // Example:
                // {"channels":{"Official":{"event_alias":"pay_ok","custom_data":{"a":1}}}} is sent
                // as event "pay_ok" with custom_data {"a":1}. Without "custom_data", the value
                // sent is "{}". optString returns "" for a missing alias, so the original name is
                // kept.
                JSONObject channelJson = (JSONObject) channelData;
                //获取alias字段
                String aliasEventName = channelJson.optString("event_alias");
                if (!aliasEventName.isEmpty()) {
                    eventName = aliasEventName;
                    LogUtils.dev("alias exit, alias event name is: " + eventName);
                }
                //获取customData字段
                JSONObject customDataObject = channelJson.optJSONObject("custom_data");
                if (customDataObject != null) {
                    customData = customDataObject.toString();
                    LogUtils.dev("custom data exit, custom data is: " + customData);
                } else {
                    customData = new JSONObject().toString();
                    LogUtils.dev("custom data empty");
                }
                addGameLog(eventName, baseData, eventData, customData);
            } else {
                LogUtils.dev("channelJson not json");
                addGameLog(eventName, baseData, eventData, customData);
            }
        } catch (Exception e) {
              // Every exception path here occurs before eventName or customData is reassigned, so
              // the event is sent with the arguments as received.
              e.printStackTrace();
              LogUtils.dev(trackChannel+" analyticsGame Exception e: "+e.getMessage());
              addGameLog(eventName, baseData, eventData, customData);
        }

    }

    @Override
    public void setUserInfo(String uid, String openId, String zoneId) {
        // zoneId is ignored. The stored values appear in base_data of later SDK events, including
        // queued events drained after this call.
        this.uid = uid;
        this.openId = openId;
        LogUtils.dev("setUserInfo uid = " + uid + " ,openId = " + openId);
    }

    @Override
    public void register(String uid, String openId) {

    }

    @Override
    public void login(String uid, String openId) {

    }

    @Override
    public void purchase(String uid, String openId, String zoneId, String orderId, int count, String chargePoint, String currencyType, int payType) {

    }


    /**
     * Holds an SDK event captured before initialization. timestamp is the capture time, later used
     * for both log_id and log_timestamp.
     */
    public static class EventData {
        String eventName;
        long timestamp;
        Map<String, Object> extraEventMap;

        public EventData(String eventName, Map<String, Object> extraEventMap, long timestamp) {
            this.eventName = eventName;
            this.timestamp = timestamp;
            this.extraEventMap = extraEventMap;
        }
    }

    /**
     * Builds the same log as analytics, except that base_data uses the stored capture time. It is
     * called only while draining the queue, after client has been set.
     */
    private void trackHistory(EventData eventData) {
        JSONObject event_data = new JSONObject();
        try {
            for (String key : eventData.extraEventMap.keySet()) {
                event_data.put(key, eventData.extraEventMap.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject custom_data = new JSONObject();
        Log log = new Log();
        log.putContent("event_name", eventData.eventName);
        log.putContent("base_data", getBaseInfo(eventData.timestamp));
        log.putContent("event_data", event_data.toString());
        log.putContent("custom_data", custom_data.toString());
        LogUtils.dev("track history event, event name = " + eventData.eventName + " event_data = " + event_data);
        addLog(log);
    }


    /**
     * Makes one request with no retry or domain fallback. Only the three token fields are read, so
     * endpoint, project and logstore keep their original values. The producer client is not
     * rebuilt.
     */
    private void updateAccessKey(Boolean isGameTrack, String url) {
        HttpUtils.getInstance().get(url, "", new HttpListener.HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    String resultStr = String.valueOf(result);
                    JSONObject dataJson = new JSONObject(resultStr);
                    int code = dataJson.optInt("code");
                    // A code-0 body without "data" throws JSONException, which is caught, printed
                    // and logged.
                    if (code == 0) {
                        JSONObject data = dataJson.getJSONObject("data");
                        String accessKeyId = data.optString("accessKeyId");
                        String accessKeySecret = data.optString("accessKeySecret");
                        String securityToken = data.optString("securityToken");
                        if (isGameTrack) {
                            gameConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
                        } else {
                            config.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
                        }
                    } else {
                        LogUtils.dev("initsls Failed code=" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.dev("updateAccessKey Exception: "+e.getMessage());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.dev("updateAccessKey onFailure code: "+code+" ,msg = "+msg);
            }
        });
    }

    private void addLog(Log log) {
        // Drops the log when client is null. Because client is assigned before initStatus,
        // analytics does not normally reach this point with a null client.
        if (client == null) {
            return;
        }
        client.addLog(log);
    }

    /**
     * event_name is sent as given. Each of the three JSON fields is replaced by "{}" when
     * isValidJson rejects it, so a malformed field does not block the whole log.
     */
    private void addGameLog(String eventName, String baseData, String eventData, String customData) {
        if (gameClient == null) {
            return;
        }
        Log log = new Log();
        log.putContent("event_name", eventName);

        if (DataManager.getInstance().isValidJson(baseData)) {
            log.putContent("base_data", baseData);
        } else {
            log.putContent("base_data", new JSONObject().toString());
        }
        if (DataManager.getInstance().isValidJson(eventData)) {
            log.putContent("event_data", eventData);
        } else {
            log.putContent("event_data", new JSONObject().toString());
        }
        if (DataManager.getInstance().isValidJson(customData)) {
            log.putContent("custom_data", customData);
        } else {
            log.putContent("custom_data", new JSONObject().toString());
        }
        LogUtils.dev("track game event, event name = " + eventName + " event_data = " + eventData + " base_data = " + baseData + " custom_data = " + customData);
        gameClient.addLog(log);
    }

    /**
     * Starts by parsing the cached Holder.BASEINFO, so its fields are fixed at first use, while
     * device ids, user ids and the time are re-read on every call. On JSONException it returns "",
     * which is sent as base_data. Example log_id: "Log_" + millis + "_" + a random UUID.
     */
    private String getBaseInfo() {
        try {
            JSONObject baseData = new JSONObject(Holder.BASEINFO);
            baseData.put("device_id", BaseInfo.getDeviceId());
            baseData.put("boxid", BaseInfo.getSmBoxId());
            baseData.put("game_version", BaseInfo.getGameVersion());
            JSONObject specDeviceInfo = new JSONObject();
            specDeviceInfo.put("imei", BaseInfo.getImei());
            specDeviceInfo.put("adid", BaseInfo.getAdid());
            specDeviceInfo.put("oaid", BaseInfo.getOaid());
            specDeviceInfo.put("android_id", BaseInfo.getAndroidId());
            specDeviceInfo.put("retail_branding", BaseInfo.getRetailBranding());
            specDeviceInfo.put("device", BaseInfo.getDevice());
            baseData.put("spec_device_info", specDeviceInfo);
            baseData.put("uid", uid);
            baseData.put("open_id", openId);
            baseData.put("appsflyer_id", BaseInfo.getAppsflyerId());
            baseData.put("firebase_instance_id", BaseInfo.getFirebaseId());
            baseData.put("solar_distinct_id", BaseInfo.getSolarDistinctId());
            // A single reading of the clock is used for both log_id and log_timestamp, so the two
            // always match.
            long nowTimeMillis = System.currentTimeMillis();
            baseData.put("log_id", "Log_" + nowTimeMillis + "_" + UUID.randomUUID());
            baseData.put("log_timestamp", nowTimeMillis);
            return baseData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Identical to getBaseInfo() except that the caller's timestamp replaces the current time.
     * trackHistory uses it so drained events keep their capture time.
     */
    private String getBaseInfo(long timeMillis) {
        try {
            JSONObject baseData = new JSONObject(Holder.BASEINFO);
            baseData.put("device_id", BaseInfo.getDeviceId());
            baseData.put("boxid", BaseInfo.getSmBoxId());
            baseData.put("game_version", BaseInfo.getGameVersion());
            JSONObject specDeviceInfo = new JSONObject();
            specDeviceInfo.put("imei", BaseInfo.getImei());
            specDeviceInfo.put("adid", BaseInfo.getAdid());
            specDeviceInfo.put("oaid", BaseInfo.getOaid());
            specDeviceInfo.put("android_id", BaseInfo.getAndroidId());
            specDeviceInfo.put("retail_branding", BaseInfo.getRetailBranding());
            specDeviceInfo.put("device", BaseInfo.getDevice());
            baseData.put("spec_device_info", specDeviceInfo);
            baseData.put("uid", uid);
            baseData.put("open_id", openId);
            baseData.put("appsflyer_id", BaseInfo.getAppsflyerId());
            baseData.put("firebase_instance_id", BaseInfo.getFirebaseId());
            baseData.put("solar_distinct_id", BaseInfo.getSolarDistinctId());
            baseData.put("log_id", "Log_" + timeMillis + "_" + UUID.randomUUID());
            baseData.put("log_timestamp", timeMillis);
            return baseData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The JVM runs this initializer once, on the first access to Holder, which is the first
     * getBaseInfo call. Values such as network type, session id and trace ids are frozen from that
     * moment for the rest of the process.
     */
    private static class Holder {
        private static final String BASEINFO = baseLogInfo();
    }

    /**
     * On JSONException, the fields added before the failure are kept and the partial object is
     * returned. app_id and game_id are stored as strings.
     */
    private static String baseLogInfo() {
        JSONObject global = new JSONObject();
        try {
            global.put("sdk_version", BaseInfo.getSdkVersion());
            global.put("channel_sdk_version", BaseInfo.getChannelSdkVersion());
            global.put("platform", BaseInfo.getPlatform());
            global.put("device_model", BaseInfo.getDeviceModel());
            global.put("device_os", BaseInfo.getOsType());
            global.put("device_os_version", BaseInfo.getOsVersion());
            global.put("device_network", BaseInfo.getNetType());
            global.put("device_language", BaseInfo.getLanguage());
            global.put("device_timezone", BaseInfo.getTimeZone());
            global.put("device_country", BaseInfo.getCountry());
            global.put("app_version", BaseInfo.getAppVersion());
            global.put("package_name", BaseInfo.getPackageName());
            global.put("channel_code", BaseInfo.getChannelCode());
            global.put("sub_channel_code", BaseInfo.getSubChannelCode());
            global.put("app_id", String.valueOf(BaseInfo.getAppId()));
            global.put("game_id", String.valueOf(BaseInfo.getGameId()));
            global.put("UA", BaseInfo.getUserAgent());
            global.put("grp_trace_id", BaseInfo.getTraceId());
            global.put("device_uuid", BaseInfo.getDevice_uuid());
            global.put("session_id", BaseInfo.getSessionId());
            global.put("sub_channel_trace_id", BaseInfo.getSubChannelTraceId());
            global.put("init_trace_id", BaseInfo.getInitTraceId());
            global.put("previous_trace_id", BaseInfo.getPreviousTraceId());
            global.put("current_trace_id", BaseInfo.getCurrentTraceId());
            global.put("ad_type", BaseInfo.getAdType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return global.toString();
    }

    /**
     * Matches method case-insensitively, so "TCP" and "tcp" both select callTcp. An unrecognized
     * method falls through every branch, and the callback is never invoked. Only the tcp and udp
     * probes read port.
     */
    public static void diagnosisNetwork(String method, String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback){
        if(method == null){
            callback.onFailed(-1,"method illegal");
            return;
        }

        if(!networkInitStatus){
            callback.onFailed(-1,"sdk not init");
            return;
        }
        if(method.equalsIgnoreCase("tcp")){
            callTcp(domain,port,uniqueId,callback);
        }else if(method.equalsIgnoreCase("http")){
            callHttp(domain,port,uniqueId,callback);
        }else if(method.equalsIgnoreCase("mtr")){
            callMtr(domain,port,uniqueId,callback);
        }else if(method.equalsIgnoreCase("dns")){
            callDns(domain,port,uniqueId,callback);
        }else if(method.equalsIgnoreCase("ping")){
            callPing(domain,port,uniqueId,callback);
        }else if(method.equalsIgnoreCase("udp")){
            callUdp(domain,port,uniqueId,callback);
        }
    }

    /**
     * port is parsed with Integer.parseInt, so a null or non-numeric port throws
     * NumberFormatException to the caller before any probe starts.
     */
    private static void callTcp(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callTcp");
        INetworkDiagnosis.TcpPingRequest request = new INetworkDiagnosis.TcpPingRequest();
        request.domain = getCleanDomain(domain);
        request.port = Integer.parseInt(port);
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        // The probe result is passed through setUpNetworkCallbackJson, which adds the onlyLocal
        // flag before calling back.
        NetworkDiagnosis.getInstance().tcpPing(request, response -> {
            LogUtils.log(String.format("tcp ping result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);
        });
    }

    private static void callHttp(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callHttp");
        INetworkDiagnosis.HttpRequest request = new INetworkDiagnosis.HttpRequest();
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        // The http probe receives the domain as given; unlike the other probes, the scheme is not
        // stripped.
        request.domain = domain;
        NetworkDiagnosis.getInstance().http(request, response -> {
            if(response == null){
                callback.onFailed(-1,"response is null");
                return;
            }
            LogUtils.log(String.format("http result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);

        });
    }

    private static void callMtr(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callMtr");
        INetworkDiagnosis.MtrRequest request = new INetworkDiagnosis.MtrRequest();
        // mtr, dns and ping probes use only the cleaned domain and ignore port.
        request.domain = getCleanDomain(domain);
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        NetworkDiagnosis.getInstance().mtr(request, response -> {
            if(response == null){
                callback.onFailed(-1,"response is null");
                return;
            }
            LogUtils.log(String.format("mtr result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);
        });
    }

    private static void callDns(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callDns");
        INetworkDiagnosis.DnsRequest request = new INetworkDiagnosis.DnsRequest();
        request.domain = getCleanDomain(domain);
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        NetworkDiagnosis.getInstance().dns(request, response -> {
            if(response == null){
                callback.onFailed(-1,"response is null");
                return;
            }
            LogUtils.log(String.format("dns result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);
        });
    }

    private static void callPing(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callPing");
        INetworkDiagnosis.PingRequest request = new INetworkDiagnosis.PingRequest();
        request.domain = getCleanDomain(domain);
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        NetworkDiagnosis.getInstance().ping(request, response -> {
            if(response == null){
                callback.onFailed(-1,"response is null");
                return;
            }
            LogUtils.log(String.format("ping result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);
        });
    }

    private static void callUdp(String domain, String port, String uniqueId, DataCallback.diagnosisNetworkCallback callback) {
        LogUtils.log("callUdp");
        INetworkDiagnosis.UdpRequest request = new INetworkDiagnosis.UdpRequest();
        request.domain = getCleanDomain(domain);
        // As in callTcp, the port must parse as an int or the call throws before the probe starts.
        request.port = Integer.parseInt(port);
        // 设置额外信息，这些信息会随着日志一起上报
        request.extension = new HashMap<String, String>() {{
            put("uid", DataManager.getInstance().getUid());
            put("openid", DataManager.getInstance().getOpenId());
            put("uniqueId",uniqueId);
        }};
        NetworkDiagnosis.getInstance().udp(request, response -> {
            if(response == null){
                callback.onFailed(-1,"response is null");
                return;
            }
            LogUtils.log(String.format("udp result: %s", response.content));
            setUpNetworkCallbackJson(response.content, callback);

        });
    }


    private static void setUpNetworkCallbackJson(String content,DataCallback.diagnosisNetworkCallback callback){
        // The probe's content must be a JSON object. If parsing fails, or anything in the try
        // block throws, the caller receives onFailed(-1, ...) instead.
        try {
            JSONObject result = new JSONObject(content);
            result.put("onlyLocal", isLocal);
            // The caller is answered first; the optional local report follows.
            callback.onSuccess(result.toString());
           //凭证未从服务端刷新时，结果额外通过自己的打点上报
            if(isLocal){
                // While server credentials have never been installed, the full result, including
                // onlyLocal, is also reported through MJAnalytics under the "callback" key.
                Map<String, Object> map = new HashMap<>();
                map.put("callback", result.toString());
                MJAnalytics.analytics("sdk_runtime_error_diagnosis_network_local", map);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.dev("setUpNetworkCallbackJson Exception e:"+e.getMessage());
            callback.onFailed(-1,"parse response.content failed");
        }
    }

    private static String getCleanDomain(String domain) {
        String trimmedDomain = domain.trim();
        String lowerCaseDomain = trimmedDomain.toLowerCase();
        // 去除 "https://" 或 "http://" 前缀
        if (lowerCaseDomain.startsWith("https://"))
            trimmedDomain = trimmedDomain.substring(8);
        else if (lowerCaseDomain.startsWith("http://"))
            trimmedDomain = trimmedDomain.substring(7);
        LogUtils.dev("cleanDomain :" + trimmedDomain);
        return trimmedDomain;
    }

    @Override
    public void launcher() {

    }
}
