/*
 * Fans each analytics call out to every registered DataPlugin in list order. initApplication runs
 * once and builds the plugin list through ChannelPluginFactory. init then initializes each plugin
 * and fires a launch event. Until initApplication has run the list is empty, so every fan-out does
 * nothing. The class also keeps the current user identity, per-key timestamps and two JSON
 * helpers.
 */
package com.pridevel.datasdk.data;

import android.app.Application;
import android.content.Context;

import com.pridevel.datasdk.channel.AliyunDataReportPlugin;
import com.pridevel.datasdk.channel.ChannelPluginFactory;
import com.pridevel.unionsdk.base.BaseInfo;
import com.pridevel.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DataManager instance = null;

    private DataManager() {

    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced by the factory's shared list in initApplication.
     */
    private List<DataPlugin> plugins = new ArrayList<DataPlugin>();

    private boolean isInit = false;
    private boolean isApplicationInit = false;

    private String openId = "";
    private String oToken = "";
    private String uid = "";

    /**
     * Maps an integer key to the epoch milliseconds recorded by setKeyTime; it is a plain HashMap,
     * not synchronized.
     */
    private final Map<Integer, Long> keyTimeMap = new HashMap<Integer, Long>();

    public boolean isInit() {
        return isInit;
    }

    /**
     * Not guarded against repeat calls: each call re-runs every plugin's init and sends another
     * launch event. isInit turns true only after both have run.
     */
    public void init(Context context) {
        BaseInfo.init(context);

        for (DataPlugin item : plugins) {
            item.init(context);
        }
        launcher();

        isInit = true;
    }

    public void initApplication(Application application) {
        // Only the first call builds plugins; later calls return at once.
        if (isApplicationInit) {
            return;
        }

        BaseInfo.initBasics(application);

        ChannelPluginFactory.getInstance().initPlugins(application.getApplicationContext());
        plugins = ChannelPluginFactory.getInstance().getPluginList();
        for (DataPlugin item : plugins) {
            item.initApplication(application);
        }

        isApplicationInit = true;
    }

    public void analytics(String eventName, Map<String, Object> params) {
        for (DataPlugin item : plugins) {
            item.analytics(eventName, params);
        }
    }

    public void analyticsGame(String stepId, String stepDescCn, String stepDescEn, String extra) {
        for (DataPlugin item : plugins) {
            item.analyticsGame(stepId, stepDescCn, stepDescEn, extra);
        }
    }

    /**
     * Decides whether channelName should report, from JSON such as {"channels":{"A":...}}. When
     * there is no usable channel map (null, blank, "{}", no "channels" key, or a value that is not
     * an object or is empty), only "Official" passes. Otherwise the name must be a key, so "A"
     * gives true and "Official" gives false. Malformed JSON gives false.
     */
    public boolean shouldReportChannel(String json, String channelName) {
        try {
            if (json == null || json.trim().isEmpty() || "{}".equals(json.trim())) {
                return "Official".equals(channelName);
            }

            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.has("channels")) {
                return "Official".equals(channelName);
            }

            JSONObject channelsObj = jsonObject.optJSONObject("channels");
            if (channelsObj == null || channelsObj.length() == 0) {
                return "Official".equals(channelName);
            }

            return channelsObj.has(channelName);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only JSON objects count: "[1]" or "abc" make the JSONObject constructor throw, so they give
     * false; null and blank input also give false.
     */
    public boolean isValidJson(String input) {
        if (input == null) return false;

        String text = input.trim();
        if (text.isEmpty()) return false;
        try {
            new JSONObject(text);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("analyticsGame input is not valid json, e: " + e.getMessage());
            return false;
        }
    }

    /**
     * 记录某个时间点的key 存入map
     */
    public void setKeyTime(int key) {
        keyTimeMap.put(key, System.currentTimeMillis());
    }

    /**
     * 根据键获取之前记录的时间
     */
    public long getKeyTime(int key) {
        // A result of 0 means the key was never recorded.
        Long time = keyTimeMap.get(key);
        return time != null ? time : 0L;
    }

    public void launcher() {
        for (DataPlugin item : plugins) {
            item.launcher();
        }
    }

    public void register(String userId, String userName) {
        for (DataPlugin item : plugins) {
            item.register(userId, userName);
        }
    }

    public void login(String userId, String userName) {
        for (DataPlugin item : plugins) {
            item.login(userId, userName);
        }
    }

    public void setUserInfo(String uid, String openId, String oToken) {
        // Stored before the fan-out, so the getters return the new values even while plugins run.
        setUid(uid);
        setOpenId(openId);
        setOToken(oToken);

        for (DataPlugin item : plugins) {
            item.setUserInfo(uid, openId, oToken);
        }
    }

    public void purchase(String outTradeNo, String transactionId, String productId, String currency, int quantity, String chargeType, String productName, int amount) {
        for (DataPlugin item : plugins) {
            item.purchase(outTradeNo, transactionId, productId, currency, quantity, chargeType, productName, amount);
        }
    }

    /**
     * Calls the Aliyun plugin's static method directly and bypasses the plugin list, so it does
     * not depend on initApplication having added that plugin.
     */
    public void diagnosisNetwork(String accessKeyId, String accessKeySecret, String project, String logstore, DataCallback.diagnosisNetworkCallback callback) {
        AliyunDataReportPlugin.diagnosisNetwork(accessKeyId, accessKeySecret, project, logstore, callback);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOToken() {
        return oToken;
    }

    public void setOToken(String oToken) {
        this.oToken = oToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
