/*
 * Connects remote controller clients to a running game session: depending on userWebSocketType it
 * talks through a local WebSocketServerImpl or through the shared ObrevoWebSocket connection,
 * builds the QR url handed to the callback, and turns incoming JSON messages into connect,
 * disconnect, key, axis and touch callbacks on IWechatMsgCallback. Taken user indexes are tracked
 * as a bitmask in mUsedUserIndexValue, which is posted to WellLinkLiveData on each change, plus
 * one list for local and one for remote controllers. The expected call order is initWithContext
 * once, then updateGsInfo and setProxyAddrWechatUrl, then start; exitGame resets the session
 * fields. Heartbeat and timeout runnables run on a main-looper Handler, and every report goes to
 * SdkDotCallback as a JSON string under one shared code.
 */
package com.obrevo.wechat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import websocket.SendTextTask;
import websocket.ServerProtocol;
import websocket.ServerStartTask;
import websocket.ServerStopTask;
import websocket.WebSocketServer;
import websocket.WebSocketServerImpl;

import com.obrevo.bussiness.config.service.WLCGSettingProtocol;
import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.IWechatMsgCallback;
import com.obrevo.solid.callback.IObrevoSocketCallback;
import com.obrevo.solid.callback.SdkDotCallback;
import com.obrevo.solid.entity.WebSocketClienEntity;
import com.obrevo.solid.entity.WechatUserInfoEntity;
import com.obrevo.solid.entity._enum.UserIndexEnum;
import com.obrevo.solid.livedata.WellLinkLiveData;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.WLCGStringUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTimeLogger;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.welinkpaas.gamesdk.R;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meant to be used as one shared instance obtained through create(); it holds session state that
 * the helper listener and task classes read and change through its package-private members.
 */
public class ObreVoWechatFactor implements IWeChatFactor {
    static final String  TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("ObreVoWechatFactor");
    private static ObreVoWechatFactor mObreVoWechatHelper;
    /**
     * These two values serve as both the channel selector in userWebSocketType and the controlType
     * argument of addUseUserIndex/delUsedUserIndex, where LOCAL goes to the physical list and
     * REMOTE to the remote list.
     */
    static final int WEBSOCKET_LOCAL = 1;
    static final int WEBSOCKET_REMOTE = 4;

    /**
     * Maps the single-bit key flags sent by the client under "keycode" to Android KeyEvent codes;
     * SparseIntArray.get returns 0 for an unmapped flag, so an unknown key reaches the callback as
     * KEYCODE_UNKNOWN.
     */
    public static SparseIntArray m_GamePadMap = new SparseIntArray();

    static {
        // append stays correct even though the keys below are not all ascending; for an
        // out-of-order key SparseIntArray falls back to a sorted insert.
        m_GamePadMap.append(1, KeyEvent.KEYCODE_DPAD_UP);
        m_GamePadMap.append(2, KeyEvent.KEYCODE_DPAD_DOWN);
        m_GamePadMap.append(4, KeyEvent.KEYCODE_DPAD_LEFT);
        m_GamePadMap.append(8, KeyEvent.KEYCODE_DPAD_RIGHT);
        m_GamePadMap.append(16, KeyEvent.KEYCODE_BUTTON_START);
        m_GamePadMap.append(32, KeyEvent.KEYCODE_BUTTON_SELECT);
        m_GamePadMap.append(64, KeyEvent.KEYCODE_BUTTON_THUMBL);
        m_GamePadMap.append(128, KeyEvent.KEYCODE_BUTTON_THUMBR);
        m_GamePadMap.append(256, KeyEvent.KEYCODE_BUTTON_L1);
        m_GamePadMap.append(512, KeyEvent.KEYCODE_BUTTON_R1);
        m_GamePadMap.append(1048576, KeyEvent.KEYCODE_BUTTON_L2);
        m_GamePadMap.append(1048577, KeyEvent.KEYCODE_BUTTON_R2);
        m_GamePadMap.append(4096, KeyEvent.KEYCODE_BUTTON_A);
        m_GamePadMap.append(8192, KeyEvent.KEYCODE_BUTTON_B);
        m_GamePadMap.append(1 << 14, KeyEvent.KEYCODE_BUTTON_X);
        m_GamePadMap.append(1 << 15, KeyEvent.KEYCODE_BUTTON_Y);
    }

    long mReconnectTime = 0L;
    Context mContext;
    /**
     * Stored with any "/ws-proxy" text and stripped only when written into the QR payload.
     */
    String mProxyAddr;
    /**
     * Starts empty, so the QR payload carries an empty "ssid" until something assigns a value.
     */
    String mWifiSSID = "";

    /**
     * Set in start and cleared in exitGame; handleClientMsg drops every message while it is false.
     */
    private boolean isGameRunning = false;
    private String userId;
    /**
     * Makes initWithContext one-shot for the life of the instance; exitGame does not reset it, so
     * the network listener is registered once.
     */
    private boolean isInited = false;

    /**
     * These five values are copied into every payload built by getJson, so updateGsInfo must run
     * before a match or GS info message is sent.
     */
    private String mGsIp;
    private int mGsPort;
    private int mWebsocketPort;
    private String mGsmToken;
    private String mSchemeType;

    IWechatMsgCallback mIWechatMsgCallback;
    SdkDotCallback mSdkDotCallback;

    /**
     * The rest of the class casts this field to WebSocketServerImpl and reads its fields directly,
     * so it has to stay that implementation.
     */
    ServerProtocol mSocketServerProtocol = new WebSocketServerImpl();

    /**
     * Regenerated on every createSendMatchMsg call and written into the QR payload as "m", so the
     * QR url always carries the most recent match code.
     */
    private String mMathCode;
    private String mWeChatUrl;
    /**
     * Written into the QR payload; a null address leaves the key out, because org.json's put
     * removes a name when given null.
     */
    InetAddress ipv4;
    InetAddress ipv6;

    /**
     * Stays -1 unless assigned elsewhere, and that value is what the QR payload shows under
     * "port".
     */
    int port = -1;

    /**
     * Defaults to REMOTE; sendMessage and SendGSInfoMsg send nothing when it holds a value other
     * than LOCAL or REMOTE.
     */
    int userWebSocketType = WEBSOCKET_REMOTE;

    public WLCGTimeLogger mWLCGTimeLogger = new WLCGTimeLogger("ObreVoWechatFactor");

    public ObreVoWechatFactor() {
        // Field initializers run before this body, so mIObrevoSocketCallback (declared further
        // down) is already built here; registering it from an initializer placed above its
        // declaration would pass null.
        ObrevoWebSocket.getInstances().setIObrevoSocketCallback(mIObrevoSocketCallback);
        // Routes events from the local server back into this instance, the same way the remote
        // socket callback is registered above.
        ClientSocketListener clientSocketListener = new ClientSocketListener(ObreVoWechatFactor.this);
        ((WebSocketServerImpl) mSocketServerProtocol).setCallback(clientSocketListener);
    }

    /**
     * Builds the instance lazily under the class lock, so concurrent first calls receive the same
     * object.
     */
    public static ObreVoWechatFactor create() {
        synchronized (ObreVoWechatFactor.class) {
            if (mObreVoWechatHelper == null) {
                mObreVoWechatHelper = new ObreVoWechatFactor();
            }
        }
        return mObreVoWechatHelper;
    }

    /**
     * Remote users currently known, keyed by WechatUserInfoEntity.getKey(); ConcurrentHashMap
     * iterators do not throw on concurrent change, which the removal loops below rely on.
     */
    Map<String, WechatUserInfoEntity> mWechatInfo = new ConcurrentHashMap<>();
    /**
     * Client connection to the user index reserved for it; onClientDisconnect removes the entry
     * and frees that index.
     */
    Map<WebSocketClienEntity, Integer> WebSocketClienEntityMap = new ConcurrentHashMap<>();

    /**
     * Duplicates are allowed here: adding the same index twice stores it twice, and each delete
     * removes only one occurrence.
     */
    private List<Integer> mPhysicalGamPadConnectList = new ArrayList<>();
    private List<Integer> mWechatGamPadConnectList = new ArrayList<>();

    /**
     * Bound to the main looper, so the heartbeat and timeout runnables always run on the UI
     * thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Bitmask of the user indexes in use; if two users map to values 1 and 2 the mask is 3, and
     * deleting the first leaves 2.
     */
    int mUsedUserIndexValue = 0;

    /**
     * 新增使用的 usetIndex 值
     */
    public void addUseUserIndex(int userIndex, int controlType) {
        WLLog.d(TAG, "addUseUserIndex:" + userIndex + ",controlType:" + controlType);
        // A null result means the index has no known value; the error branch then logs and leaves
        // the mask and both lists unchanged.
        Integer tValue = UserIndexEnum.findUserIndexValue(userIndex);
        if (tValue != null) {
            // OR is idempotent, so adding an index that is already set keeps the mask the same
            // even though the list still grows.
            mUsedUserIndexValue = mUsedUserIndexValue | tValue;
            // postValue hands the value to the main thread; several posts before dispatch
            // coalesce, so observers may see only the latest mask.
            WellLinkLiveData.mUseUserIndexLiveData.postValue(mUsedUserIndexValue);

            // Any other controlType updates only the mask and touches neither list.
            if (controlType == WEBSOCKET_LOCAL) {
                try {
                    mPhysicalGamPadConnectList.add(userIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (controlType == WEBSOCKET_REMOTE) {
                try {
                    mWechatGamPadConnectList.add(userIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            WLLog.e(TAG, "addUseUserIndex find userIndexValue fail " + userIndex);
        }
    }

    /**
     * 删除正在使用的 usetIndex 值
     */
    public void delUsedUserIndex(int userIndex, int controlType) {
        WLLog.d(TAG, "delUsedUserIndex:" + userIndex + ",controlType:" + controlType);
        Integer tValue = UserIndexEnum.findUserIndexValue(userIndex);
        if (tValue != null) {
            // AND with the complement clears only this index's bit; e.g. mask 3 with value 1 gives
            // 2, and clearing a bit that is already clear changes nothing.
            mUsedUserIndexValue = mUsedUserIndexValue & ~tValue;
            WellLinkLiveData.mUseUserIndexLiveData.postValue(mUsedUserIndexValue);

            if (controlType == WEBSOCKET_LOCAL) {
                try {
                    // Boxing with Integer.valueOf selects List.remove(Object), which removes by
                    // value; a bare int would call remove(int) and remove by position instead.
                    mPhysicalGamPadConnectList.remove(Integer.valueOf(userIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (controlType == WEBSOCKET_REMOTE) {
                try {
                    mWechatGamPadConnectList.remove(Integer.valueOf(userIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            WLLog.e(TAG, "delUsedUserIndex find userIndexValue fail " + userIndex);
        }
    }

    @Override
    public void exitGame() {
        // Dropping the callback and clearing isGameRunning together stop any later client message
        // from reaching the game.
        mIWechatMsgCallback = null;
        userId = null;
        isGameRunning = false;
        mUsedUserIndexValue = 0;
        mWechatInfo.clear();

        mProxyAddr = null;
        mWeChatUrl = null;
        isLocalWebSocketServer();
    }

    @Override
    public void initWithContext(Context context, SdkDotCallback sdkDotCallback) {
        if (isInited) {
            // 已经初始化
            return;
        }
        isInited = true;
        mContext = context;
        mSdkDotCallback = sdkDotCallback;
        // Starts the asynchronous SSID lookup once, during the first initialization.
        getWifiSSID();

        NetworkChangeListener networkListener = new NetworkChangeListener(this);
        NetworkFactory.getInstance().addNetworkChangeCallback(networkListener);
    }

    @Override
    public boolean isLocalWebSocketServer() {
        return userWebSocketType == WEBSOCKET_LOCAL;
    }

    @Override
    public void sendMessage(String text) {
        // The local path sends through a background task and silently drops the text if the server
        // object has not been created yet.
        if (userWebSocketType == WEBSOCKET_LOCAL) {
            WebSocketServer webSocketServer = ((WebSocketServerImpl) mSocketServerProtocol).webSocketServer;
            if (webSocketServer != null) {
                WLCGAsyncTask.run(new SendTextTask(webSocketServer, text),100);
            }
        } else if (userWebSocketType == WEBSOCKET_REMOTE) {
            ObrevoWebSocket.getInstances().sendMessage(text);
        }
    }

    @Override
    public void setProxyAddrWechatUrl(String proxyAddr, String mWeChatUrl) {
        // Both values must be set before start, which returns early when mWeChatUrl is empty.
        this.mProxyAddr = proxyAddr;
        this.mWeChatUrl = mWeChatUrl;
        mWLCGTimeLogger.addSplit("ProxyAddr:" + mProxyAddr + "--WeChatUrl:" + mWeChatUrl, true);
    }

    @Override
    public void setWechatCallback(IWechatMsgCallback iWechatMsgCallback) {
        // Clearing the callback also clears userId, so a QR url built afterwards has no "u" entry.
        if (iWechatMsgCallback == null) {
            userId = null;
        }
        mIWechatMsgCallback = iWechatMsgCallback;
    }

    @Override
    public void start(String userId) {
        // 检查是否打开了微信小游戏的开关
        if (!isOpenWechatGamepad()) {
            // With the switch off, both channels are shut down, the remote socket directly and the
            // local server via a background task, and isGameRunning is left as it was.
            ObrevoWebSocket.getInstances().closeWebSocket();
            WebSocketServerImpl webSocketServerImpl = (WebSocketServerImpl) mSocketServerProtocol;
            WLCGAsyncTask.run(new ServerStopTask(webSocketServerImpl), 100);
            return;
        }

        // 检查是否配置微信游戏URL
        if (TextUtils.isEmpty(mWeChatUrl)) {
            WLLog.d(TAG, "not config mWeChatUrl!!!");
            // Reported through clientDot so the missing url appears in the dot stream and not only
            // in the log.
            clientDot(-3831, "not config mWeChatUrl!!!");
            return;
        }

        // Set before the server starts, so messages that arrive while startup is still in progress
        // are already handled.
        isGameRunning = true;
        this.userId = userId;

        // ServerStartListener receives the start result, either immediately below or after the
        // server reports back.
        ServerStartCallback callback = new ServerStartListener(this);
        startLocakSocketServer(callback);
    }

    private void startLocakSocketServer(ServerStartCallback callback) {
        Boolean forceWechatUseProxy = WellLinkLiveData.forceWechatUseProxy.getValue();
        //启动本地的服务
        if (((WebSocketServerImpl) mSocketServerProtocol).serverRunning) {
            // An already running server is reused: the callback gets true synchronously and no new
            // start task is queued.
            mWLCGTimeLogger.addSplit("localServerIsRunning", true);
            callback.onServerStartResult(true);
            return;
        }
        mWLCGTimeLogger.addSplit("startLocalServerCallback", true);
        // The address callback wraps the start callback; it is installed as wechatListener before
        // the start task runs, so it is in place when the server reports its address.
        ServerAddressCallback addressCallback = new ServerAddressCallback(ObreVoWechatFactor.this, callback);
        WebSocketServerImpl webSocketServerImpl = (WebSocketServerImpl) mSocketServerProtocol;
        webSocketServerImpl.timeLogger.addSplit("start", true);
        WLLog.d(WebSocketServerImpl.TAG, "start");
        webSocketServerImpl.wechatListener = addressCallback;
        WLCGAsyncTask.run(new ServerStartTask(webSocketServerImpl), 100);
    }

    @Override
    public void updateGsInfo(String gsIp, int gsPort, int wsPort, String token, String schemeType) {
        // Only stored here; getJson reads these values each time it builds a payload.
        this.mGsIp = gsIp;
        this.mGsPort = gsPort;
        this.mWebsocketPort = wsPort;
        this.mGsmToken = token;
        this.mSchemeType = schemeType;
    }

    /**
     * Builds mWeChatUrl + "?result=" + JSON with the JSON appended as is; e.g. proxy
     * "h:9000/ws-proxy" is written as "p":"h:9000", and a null proxy as an empty string.
     */
    final String getQrUrl() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("p", mProxyAddr != null ? mProxyAddr.replace("/ws-proxy", "") : "");
            jsonObject.put("m", mMathCode);
            jsonObject.put("u", userId);
            jsonObject.put("gm", "mouse_gamePad");
            jsonObject.put("type", userWebSocketType);
            jsonObject.put("ipv4", ipv4 == null ? null : ipv4.getHostAddress());

            String addressStr = ipv6 == null ? null : ipv6.getHostAddress();
            if (addressStr != null) {
                // Drops an IPv6 zone suffix, e.g. "fe80::1%wlan0" becomes "fe80::1".
                int pos = addressStr.indexOf("%");
                if (pos != -1) {
                    addressStr = addressStr.substring(0, pos);
                }
            }
            jsonObject.put("ipv6", addressStr);
            jsonObject.put("port", port);
            jsonObject.put("ssid", mWifiSSID);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return mWeChatUrl + "?result=" + jsonObject.toString();
    }

    /**
     * Dispatches on the first key present, checked in the order "code", "avatar", "isVirtualKey";
     * a message with none of them is ignored, and the client entity is null when the message came
     * through handleWechatClientMsg.
     */
    final void handleClientMsg(WebSocketClienEntity webSocketClienEntity, String msg) {
        if (!isGameRunning) {
            // 游戏已经退出了，不再处理消息
            return;
        }

        // Checked before parsing because this heartbeat reply is not JSON and would otherwise end
        // in the JSONException handler.
        if ("pong".equals(msg)) {
            // 心跳
            return;
        }

        try {
            WLLog.debug_d(TAG, "ZQ  收到消息；" + msg);
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("code")) {
                // Only code 0 shows the QR and starts the heartbeat; any other code returns with
                // no action.
                int tResultCode = jsonObject.getInt("code");
                if (tResultCode == 0) {
                    // code为0，展示二维码
                    if (mIWechatMsgCallback != null) {
                        mIWechatMsgCallback.onShowQrCode(getQrUrl());
                    }

                    //开启心跳
                    loopMsg();
                }
                return;
            } else if (jsonObject.has("avatar")) {
                //wechat用户进入

                String avatr = jsonObject.getString("avatar");
                String nickName = jsonObject.getString("nick");
                // getString and getInt throw when a field is missing, so a partial join message is
                // dropped whole in the catch at the bottom.
                int userIndex = jsonObject.getInt("userindex");

                // 保存用户信息
                WechatUserInfoEntity entity = new WechatUserInfoEntity(userIndex, nickName, avatr, System.currentTimeMillis());
                // Keeping the client entity on the user lets onClientDisconnect find every user
                // who came through that connection.
                entity.setWebSocketClienEntity(webSocketClienEntity);

                // true 表示该用户的 userIndex 未变，已上报过
                boolean userIndexChange = false;
                if (mWechatInfo.containsKey(entity.getKey())) {
                    WechatUserInfoEntity cacheEntity = mWechatInfo.get(entity.getKey());
                    // Example: cached index 2 and incoming index 2 give true, so the entry is
                    // refreshed and nothing is reported; incoming index 3 gives false, so index 2
                    // is reported gone and freed, then index 3 is reported as connected below.
                    userIndexChange = cacheEntity.getUserIndex() == userIndex;
                    if (!userIndexChange) {
                        // 当前用户映射的usetIndex更改了,上报下线
                        if (mIWechatMsgCallback != null) {
                            mIWechatMsgCallback.onWechatVirtualDisConnect(cacheEntity.getUserIndex(), cacheEntity.getAvatar(), cacheEntity.getNick());
                        }
                        // 删除旧usetIndex，新的在下面上报时添加
                        delUsedUserIndex(cacheEntity.getUserIndex(), WEBSOCKET_REMOTE);

                        clientDot(-3821, cacheEntity + " disconnect by userIndexChange," +
                                "from index[" + cacheEntity.getUserIndex() + "]to index[" + userIndex + "]");
                    }
                }

                // The entry is replaced in both cases, refreshing its timestamp and client entity
                // even when no report follows.
                mWechatInfo.put(entity.getKey(), entity);

                if (userIndexChange) {
                    WLLog.i(TAG, " 当前已上报过该数据不再进行上报 tAvatar:" + avatr + "   nickname:" + nickName + "  userindex:" + userIndex);
                    return;
                }

                // 上报
                IWechatMsgCallback callback = mIWechatMsgCallback;
                // The callback is read once into a local, so the null check and the call use the
                // same reference even if another thread clears the field.
                if (callback != null) {
                    callback.onWechatVirtualConnect(userIndex, avatr, nickName);
                }

                // 更新usetIndex
                addUseUserIndex(userIndex, WEBSOCKET_REMOTE);
                // 上报
                clientDot(-3811, entity + " connect");
                return;
            } else if (jsonObject.has("isVirtualKey")) {
                //用户手柄数据进入
                if (jsonObject.has("keycode")) {
                    //按键数据流
                    int tUserIdex = jsonObject.getInt("userindex");
                    //映射
                    int tKeyCode = m_GamePadMap.get(jsonObject.getInt("keycode"));
                    int tKeyACTION = jsonObject.getInt("action");

                    WLLog.i("ZQ", "收到按键消息。。。" + tKeyCode + " ACTION:" + tKeyACTION + "  tUserIdex:" + tUserIdex + " mSchemeType:" + mSchemeType);

                    // userindex and action are forwarded unchanged; only the key code is
                    // translated through m_GamePadMap.
                    if (mIWechatMsgCallback != null) {
                        mIWechatMsgCallback.onWechatGamePadOnkKey(tUserIdex, tKeyCode, tKeyACTION);
                    }
                } else if (jsonObject.has("type")) {
                    //摇杆数据流
                    String type = jsonObject.getString("type");

                    int tX, tY;
                    boolean isJoystick = false;

                    // x, y and userindex are required; a missing one throws and drops the message,
                    // while optString returns an empty string for a missing action.
                    tX = jsonObject.getInt("x");
                    tY = jsonObject.getInt("y");
                    int tUserIndex = jsonObject.getInt("userindex");
                    String tAction = jsonObject.optString("action");
                    // Stays 0 for an unrecognised type, so such a message goes to onWechatTouch
                    // with action 0; a touch with no action resolves to 1 because "" is not
                    // "KEY_DOWN".
                    int tResultCode = 0;

                    // 触摸事件使用 MotionEvent 的 action 值，摇杆与扳机使用轴事件编码
                    if (type.equals("touchHover")) {
                        tResultCode = 7;
                    } else if (type.equals("touch")) {
                        tResultCode = tAction.equals("KEY_DOWN") ? 0 : 1;
                    } else if (type.equals("LXLY")) {
                        tResultCode = 8199;
                        isJoystick = true;
                    } else if (type.equals("RXRY")) {
                        tResultCode = 8200;
                        isJoystick = true;
                    } else if (type.equals("LT")) {
                        tResultCode = 8201;
                        isJoystick = true;
                    } else if (type.equals("RT")) {
                        tResultCode = 8208;
                        isJoystick = true;
                    }

                    // Axis events carry the user index, while touch events are forwarded without
                    // it.
                    if (isJoystick) {
                        if (mIWechatMsgCallback != null) {
                            mIWechatMsgCallback.onWechatGamePadAxisEvent(tUserIndex, tResultCode, tX, tY);
                        }
                    } else {
                        if (mIWechatMsgCallback != null) {
                            mIWechatMsgCallback.onWechatTouch(tResultCode, tX, tY);
                        }
                    }
                    WLLog.i("ZQ", "收到摇杆消息。。。" + tResultCode + " x:" + tX + "  y:" + tY + " userindex:" + tUserIndex);
                }
                return;
            }
        } catch (JSONException e) {
            // Malformed JSON and wrong field types are logged and otherwise ignored.
            e.printStackTrace();
        }
    }

    /**
     * Users who join through this path are stored with a null client entity, so onClientDisconnect
     * never matches them; webSocketDisConnect clears them instead.
     */
    final void handleWechatClientMsg(String msg) {
        handleClientMsg(null, msg);
    }

    /**
     * Base payload shared by the match and GS info messages; e.g. ip "h" and port 9000 give gsUrl
     * "h:9000", and wsPort is included only when it is positive.
     */
    private JSONObject getJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "sdk");
            jsonObject.put("isServer", true);
            jsonObject.put("gsip", mGsIp);
            jsonObject.put("gsToken", mGsmToken);
            jsonObject.put("gsport", mGsPort);
            jsonObject.put("gsUrl", mGsIp + ":" + mGsPort);
            jsonObject.put("schemeType", mSchemeType);
            if (mWebsocketPort > 0) {
                jsonObject.put("wsPort", mWebsocketPort);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 生成match全新随机len为10的随机字符串
     */
    final String createSendMatchMsg(Integer userDexIndex) {
        // Each call replaces the code, so the QR built after it and this message agree only if no
        // other call runs in between.
        mMathCode = WLCGStringUtils.getRandomString(10);
        JSONObject jsonObject = getJson();
        try {
            jsonObject.put("matchCode", mMathCode);
            // A null index means no user index is free: the reply carries the error code and
            // message, and a separate dot records both lists and the mask for diagnosis.
            if (userDexIndex != null) {
                jsonObject.put("userindex", userDexIndex);
                jsonObject.put("errorCode", 0);
                jsonObject.put("errorMsg", "");
            } else {
                String tErrorMsg = WLCGResUtils.INSTANCE.getString(R.string.obrevo_game_pad_connect_num_out_of_limit);
                jsonObject.put("errorCode", -3841);
                jsonObject.put("errorMsg", tErrorMsg);
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", "obreVoWechatFactorClient");
                    jsonObject1.put("class", this.getClass().getName());
                    jsonObject1.put("methodName", "createSendMatchMsg");
                    // The lists are embedded as JSON strings inside the outer object, not as
                    // nested arrays.
                    jsonObject1.put("physicalGamePadConnect", WLCGGsonUtils.toJSONString(mPhysicalGamPadConnectList));
                    jsonObject1.put("wechatGamePadConnect", WLCGGsonUtils.toJSONString(mWechatGamPadConnectList));
                    jsonObject1.put("usedUserIndexValue", mUsedUserIndexValue);
                    jsonObject1.put("errorCode", -3841);
                    jsonObject1.put("errorMsg", tErrorMsg);

                    if (mSdkDotCallback != null) {
                        mSdkDotCallback.dot(6998, jsonObject1.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sendMsg = jsonObject.toString();
        WLLog.debug_d(TAG, "sendMatchMsg:" + sendMsg);
        return sendMsg;
    }

    /**
     * Sends the same base payload as getJson, without match fields, and picks the channel the same
     * way sendMessage does.
     */
    final void SendGSInfoMsg() {
        String sendMsg = getJson().toString();
        if (userWebSocketType == WEBSOCKET_LOCAL) {
            WebSocketServer webSocketServer = ((WebSocketServerImpl) mSocketServerProtocol).webSocketServer;
            if (webSocketServer != null) {
                WLCGAsyncTask.run(new SendTextTask(webSocketServer, sendMsg),100);
            }
        } else if (userWebSocketType == WEBSOCKET_REMOTE) {
            ObrevoWebSocket.getInstances().sendMessage(sendMsg);
        }
    }

    /**
     * Each runnable is created once and reused, so removeCallbacks can find and cancel the pending
     * post.
     */
    private Runnable mLoopRunnable = new WechatHeartbeatTask(this);
    private Runnable mHeatRunnable = new WechatUserTimeoutChecker(this);

    private void loopMsg() {
        // Cancelling before posting keeps at most one heartbeat pending and restarts its 3 s delay
        // on each call.
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, 3 * 1000);
    }

    final void checkWechatHearbet() {
        // Each call cancels the pending check and schedules a new one 5 s later, so the check runs
        // only after calls have stopped for 5 s.
        mHandler.removeCallbacks(mHeatRunnable);
        mHandler.postDelayed(mHeatRunnable, 5 * 1000);
    }

    final boolean isOpenWechatGamepad() {
        boolean tIsOpen = false;
        // If the settings service is not registered, the gamepad switch counts as off.
        WLCGSettingProtocol tWLCGSettingProtocol = WLCGProtocolService.getService(WLCGSettingProtocol.class);
        if (tWLCGSettingProtocol != null) {
            tIsOpen = tWLCGSettingProtocol.getWLCGSetting().getOpenWechatGamepad();
        }
        if (!tIsOpen) {
            WLLog.d(TAG, "not open wechatGamepad!!!");
        }
        return tIsOpen;
    }

    private IObrevoSocketCallback mIObrevoSocketCallback = new WechatSocketCallback(this);

    /**
     * Every report includes the current mask; nothing is sent while mSdkDotCallback is null, which
     * is the case before initWithContext.
     */
    final void clientDot(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "obreVoWechatFactorClient");
            jsonObject.put("class", this.getClass().getName());
            jsonObject.put("methodName", "WebSocketClientDot");
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("usedUserIndexValue", mUsedUserIndexValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSdkDotCallback != null) {
            mSdkDotCallback.dot(6998,jsonObject.toString());
        }
    }

    final void clientErrorOrCloseDot(String msg, int errorCode, String errorMsg, Throwable throwable) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "obreVoWechatFactorClient");
            jsonObject.put("class", this.getClass().getName());
            jsonObject.put("methodName", "WebSocketClientErrorOrCloseDot");
            jsonObject.put("msg", msg);
            jsonObject.put("usedUserIndexValue", mUsedUserIndexValue);
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("errorMsg", errorMsg);
            // The stack trace is added only when a throwable is given; close events pass null and
            // omit it.
            if (throwable != null) {
                jsonObject.put("exception", WLCGCommonUtils.getStackFromException(throwable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSdkDotCallback != null) {
            mSdkDotCallback.dot(6998,jsonObject.toString());
        }
    }

    /**
     * Expects a non-null entity, since its toString is used right away; it frees indexes from both
     * mWechatInfo and WebSocketClienEntityMap, so an index found in both is deleted twice, which
     * leaves the mask unchanged the second time.
     */
    final void onClientDisconnect(WebSocketClienEntity webSocketClienEntity, String reason) {
        WLLog.d(TAG, webSocketClienEntity.toString() + " onClientDisconnect " + reason);
        Iterator<Map.Entry<String, WechatUserInfoEntity>> iterator = mWechatInfo.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WechatUserInfoEntity> next = iterator.next();
            WechatUserInfoEntity value = next.getValue();
            if (webSocketClienEntity.equals(value.getWebSocketClienEntity())) {
                int userIndex = value.getUserIndex();
                delUsedUserIndex(userIndex, WEBSOCKET_REMOTE);
                WLLog.i(TAG, "ZQ[" + value.getNick() + "]断开了" + userIndex + "--" + mUsedUserIndexValue);
                // Removing through the iterator lets the loop keep scanning, so every user sharing
                // this connection is dropped.
                iterator.remove();
                if (mIWechatMsgCallback != null) {
                    mIWechatMsgCallback.onWechatVirtualDisConnect(userIndex, value.getAvatar(), value.getNick());
                }
                clientDot(-3820, value + " disconnect by " + reason);
            }
        }

        // Covers an index reserved for the client even when no join message was ever recorded in
        // mWechatInfo.
        Integer userindex = WebSocketClienEntityMap.remove(webSocketClienEntity);
        if (userindex != null) {
            WLLog.d(TAG, "delUsedUserIndex " + userindex);
            delUsedUserIndex(userindex, WEBSOCKET_REMOTE);
        }
    }


    /**
     * Drops every remote user regardless of connection, reports each as gone, and then clears the
     * map in one step.
     */
    final void webSocketDisConnect() {
        for (String str : mWechatInfo.keySet()) {
            WechatUserInfoEntity entity = mWechatInfo.get(str);
            delUsedUserIndex(entity.getUserIndex(), WEBSOCKET_REMOTE);
            WLLog.i("ZQ", entity.getNick() + " 断开了" + entity.getUserIndex() + "--" + mUsedUserIndexValue);
            if (mIWechatMsgCallback != null) {
                mIWechatMsgCallback.onWechatVirtualDisConnect(entity.getUserIndex(), entity.getAvatar(), entity.getNick());
            }
        }
        mWechatInfo.clear();
    }

    final void getWifiSSID() {
        // Runs the lookup as a background task rather than on the calling thread.
        WifiSsidTask wifiSsidTask = new WifiSsidTask(this);
        WLCGAsyncTask.run(wifiSsidTask, 101);
    }
}
