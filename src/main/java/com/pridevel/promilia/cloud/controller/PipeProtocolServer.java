/*
 * Connects a cloud-streamed game to the local union SDK over one keyed data channel. JSON arriving
 * under PIPE_KEY is decoded on the UI thread, split into Request and Notify messages, and sent to
 * the login, purchase, logout, exit, extensive-API, product-query and share handlers. Requests
 * answered later by an SDK listener have their requestId queued per method, and that listener
 * takes the oldest id to build its Response, so answers pair with requests in arrival order. Every
 * outgoing message, including input-field traffic and game-pad events, is JSON written back
 * through sendRawJson on the same key. start must run before anything from the cloud is handled,
 * and destroy detaches the listeners and drops all pending ids.
 */
package com.pridevel.promilia.cloud.controller;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridevel.cloud.game.sdk.MJCloudGameSDK;
import com.pridevel.cloud.game.sdk.UserManager;
import com.pridevel.cloud.game.sdk.callback.OnChannelListener;
import com.pridevel.cloud.game.sdk.util.ToolUtils;
import com.pridevel.promilia.cloud.activity.CloudGameActivity;
import com.pridevel.promilia.cloud.ime.CloudInputFieldController;
import com.pridevel.promilia.cloud.manager.PurchaseManager;
import com.pridevel.promilia.cloud.manager.UserAssetNotifier;
import com.pridevel.share.contacts.MJShareData;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.utils.LogUtils;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

public class PipeProtocolServer {

    private static final String TAG = "PipeProtocolServer";
    /**
     * Channel key used in both directions: incoming data under any other key is ignored, and every
     * outgoing message is sent under it.
     */
    private static final String PIPE_KEY = "plat_union_sdk_cloud_pipe";

    private static final int STREAM_EXTRA_CODE_GAME_PAD_INFO = 6185;
    private static final String GAME_PAD_INFO_EVENT_NAME = "CloudGaming.GamePadInfo";

    /**
     * Extensive API names that get code 0 right after the call instead of waiting for
     * onExtensiveResult; for any other name the requestId stays queued until that listener fires.
     */
    private static final Set<String> EXTENSIVE_NO_CALLBACK_APIS = new HashSet<>(Arrays.asList(
            "showUserCenter", "showCustomer", "showAliyunFaceAuth",
            "closeAccountWithUserInfo", "scanQRCode", "showWeixinMiniPrograms"
    ));

    private final FragmentActivity activity;
    private final UserAssetNotifier.OnUserAssetChangedListener assetChangedListener;
    /**
     * Per-method FIFO of requestIds awaiting an asynchronous answer; a queue is created on the
     * first offer for its method and stays until destroy clears the map.
     */
    private final Map<String, Queue<String>> pendingRequestId = new HashMap<>();
    private final Gson gson = new Gson();
    /**
     * Lets Gson decode an incoming message into a generic map, so fields are read by key without a
     * fixed schema.
     */
    private final Type mapType = new TypeToken<Map<String, Object>>() {}.getType();
    private final CloudInputFieldController inputFieldController;

    public PipeProtocolServer(FragmentActivity activity, UserAssetNotifier.OnUserAssetChangedListener listener) {
        this.activity = activity;
        this.assetChangedListener = listener;
        // The input controller is handed sendRawJson, so its messages leave on the same pipe key
        // as the responses built here.
        this.inputFieldController = new CloudInputFieldController(activity, this::sendRawJson);
    }

    /**
     * Checked before touching the activity, because channel data and SDK callbacks can arrive
     * after it has begun finishing.
     */
    private boolean isHostAlive() {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Installs the channel receiver and then the SDK listeners; until this runs, nothing from the
     * cloud is received or answered.
     */
    public void start() {
        setupChannelListener();
        registerUnionListeners();
    }

    /**
     * Undoes start: it removes the channel receiver, the purchase, asset and union listeners, and
     * the input controller, then clears the pending map so any later poll finds nothing and
     * sendResponse drops it.
     */
    public void destroy() {
        MJCloudGameSDK.getInstance().setOnChannelListener(null);
        inputFieldController.release();
        PurchaseManager.getInstance().setGameChannelListener(null);
        UserAssetNotifier.unregister(assetChangedListener);
        // Each listener is cleared (the exit listener goes back to the app's) in its own try so a
        // failure in one does not stop the rest from being cleared.
        try {
            MJUnionHelper.setExitListener(activity, LoginController.appExitListener);
        } catch (Exception ignored) {
        }
        try {
            MJUnionHelper.setExtensiveListener(activity, null);
        } catch (Exception ignored) {
        }
        try {
            MJUnionHelper.setQueryProductInfoListener(activity, null);
        } catch (Exception ignored) {
        }
        try {
            MJUnionHelper.setShareListener(activity, null);
        } catch (Exception ignored) {
        }
        pendingRequestId.clear();
    }

    public boolean closeInputIfActive() {
        return inputFieldController.closeInputIfActive();
    }

    private void setupChannelListener() {
        MJCloudGameSDK.getInstance().setOnChannelListener(new OnChannelListener() {
            @Override
            public void onChannelDataWithKey(String key, byte[] data) {
                // Other keys and empty payloads are dropped before decoding; the bytes are read as
                // UTF-8, matching how sendRawJson encodes them.
                if (!PIPE_KEY.equals(key) || data == null || data.length == 0) {
                    return;
                }
                String msg = new String(data, StandardCharsets.UTF_8);
                // Handling is posted to the UI thread and the host is checked again there, since
                // the activity may finish between receipt and execution.
                ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive()) {
                        return;
                    }
                    handleCloudMessage(msg);
                });
            }

            @Override
            public void onChannelData(byte[] data) {
            }

            @Override
            public void onChannelState(int state) {
            }
        });
    }

    /**
     * Routes one message by its type. A Request needs both a method and a requestId, since without
     * an id no response could be matched, while a Notify needs only a method. A missing or
     * non-object params becomes an empty map so handlers can read keys without null checks.
     * Malformed JSON or any exception from a handler is swallowed, so one bad message does not
     * stop the channel.
     */
    @SuppressWarnings("unchecked")
    private void handleCloudMessage(String text) {
        try {
            Map<String, Object> msg = gson.fromJson(text, mapType);
            if (msg == null) {
                return;
            }
            String type = str(msg, "type");
            Map<String, Object> params;
            Object p = msg.get("params");
            if (p instanceof Map) {
                params = (Map<String, Object>) p;
            } else {
                params = new HashMap<>();
            }
            if ("Request".equals(type)) {
                String method = str(msg, "method");
                String requestId = str(msg, "requestId");
                if (!method.isEmpty() && !requestId.isEmpty()) {
                    handleRequest(method, requestId, params);
                }
            } else if ("Notify".equals(type)) {
                String method = str(msg, "method");
                handleNotify(method, params);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * alive is read once on entry, and when the host is gone each branch answers -1 at once with
     * the method name as msg. Login is answered in place; Purchase, ExtensiveApi,
     * QueryProductInfoList and ShareWithApi queue their id for a listener. Logout and SdkExit
     * queue their id before checking alive, so the failure path takes it back from the same queue.
     * An unknown method also gets -1, e.g. method Foo with id r7 is answered with code -1 and msg
     * Foo.
     */
    private void handleRequest(String method, String requestId, Map<String, Object> params) {
        boolean alive = isHostAlive();
        switch (method) {
            case "Login":
                // The id is offered and then polled straight back, so the queue is empty again
                // afterwards; missing credentials are sent as empty strings, with customParams
                // echoed as msg.
                offerRequestId("Login", requestId);
                Map<String, Object> loginData = new HashMap<>();
                String openId = UserManager.sOpenId;
                String token = UserManager.sToken;
                loginData.put("openId", TextUtils.isEmpty(openId) ? "" : openId);
                loginData.put("token", TextUtils.isEmpty(token) ? "" : token);
                sendResponse("Login", pollRequestId("Login"), 0, loginData, str(params, "customParams"));
                break;

            case "Purchase":
                if (!alive) {
                    sendResponse("Purchase", requestId, -1, "", "Purchase");
                    return;
                }
                handlePurchase(params, requestId);
                break;

            case "Logout":
                offerRequestId("Logout", requestId);
                if (!alive) {
                    sendResponse("Logout", pollRequestId("Logout"), -1, "", "Logout");
                    return;
                }
                String customParams = str(params, "customParams");
                // Checked again on the UI thread; on the success path the activity is finished and
                // no Response is sent from here.
                ToolUtils.runOnUiThread(() -> {
                    if (!isHostAlive()) {
                        sendResponse("Logout", pollRequestId("Logout"), -1, "", "Logout");
                        return;
                    }
                    // Only a CloudGameActivity host has its game exit completed, and this happens
                    // before the SDK logout and finish.
                    if (activity instanceof CloudGameActivity) {
                        ((CloudGameActivity) activity).completeGameExit();
                    }
                    MJUnionHelper.logout(activity, customParams);
                    activity.finish();
                });
                break;

            case "ExtensiveApi":
                if (!alive) {
                    sendResponse("ExtensiveApi", requestId, -1, "", "ExtensiveApi");
                    return;
                }
                handleExtensiveApi(params, requestId);
                break;

            case "QueryProductInfoList":
                if (!alive) {
                    sendResponse("QueryProductInfoList", requestId, -1, "", "QueryProductInfoList");
                    return;
                }
                handleQueryProductInfoList(params, requestId);
                break;

            case "ShareWithApi":
                if (!alive) {
                    sendResponse("ShareWithApi", requestId, -1, "", "ShareWithApi");
                    return;
                }
                handleShareWithApi(params, requestId);
                break;

            case "SdkExit":
                offerRequestId("SdkExit", requestId);
                if (!alive) {
                    sendResponse("SdkExit", pollRequestId("SdkExit"), -1, "", "SdkExit");
                    return;
                }
                // The answer for this id comes from the exit listener set in
                // registerUnionListeners, which maps SDK code 0 to 0 and any other code to -1.
                MJUnionHelper.exit(activity, str(params, "customParams"));
                activity.finish();
                break;

            default:
                sendResponse(method, requestId, -1, "", method);
                break;
        }
    }

    /**
     * Notifications get no response, and unknown methods are ignored.
     */
    private void handleNotify(String method, Map<String, Object> params) {
        switch (method) {
            case "SetData":
                handleSetData(params);
                break;
            case "LogEvent":
                handleLogEvent(params);
                break;
            default:
                break;
        }
    }

    /**
     * The id is queued before the purchase starts so the purchase listener can find it; missing
     * string fields become empty, amount defaults to 0 and quantity to 1.
     */
    private void handlePurchase(Map<String, Object> params, String requestId) {
        offerRequestId("Purchase", requestId);
        String orderNumber = str(params, "orderNumber");
        String orderSign = str(params, "orderSign");
        String productId = str(params, "productId");
        String itemId = str(params, "itemId");
        String productName = str(params, "productName");
        long amount = ToolUtils.getAsLong(params, "amount", 0L);
        int quantity = ToolUtils.getAsInt(params, "quantity", 1);
        String productType = str(params, "productType");
        String currencyCode = str(params, "currencyCode");
        String callBackInfo = str(params, "callBackInfo");
        String notifyUrl = str(params, "notifyUrl");
        String extInfo = str(params, "extInfo");
        PurchaseManager.getInstance().startGamePurchase(activity, orderNumber, orderSign, productId,
                itemId, productName, amount, quantity, productType, currencyCode,
                callBackInfo, notifyUrl, extInfo);
    }

    /**
     * Both branches make the same SDK call and differ only in who answers: for a listed apiName
     * the response (code 0, msg apiName) goes out right away and nothing is queued, while any
     * other name waits for onExtensiveResult.
     */
    private void handleExtensiveApi(Map<String, Object> params, String requestId) {
        String apiName = str(params, "apiName");
        if (EXTENSIVE_NO_CALLBACK_APIS.contains(apiName)) {
            MJUnionHelper.extensiveApi(activity, apiName, str(params, "apiArgs"));
            sendResponse("ExtensiveApi", requestId, 0, "", apiName);
        } else {
            offerRequestId("ExtensiveApi", requestId);
            MJUnionHelper.extensiveApi(activity, apiName, str(params, "apiArgs"));
        }
    }

    /**
     * productIdList is passed on as a single string; the query listener answers with the polled
     * id.
     */
    private void handleQueryProductInfoList(Map<String, Object> params, String requestId) {
        offerRequestId("QueryProductInfoList", requestId);
        MJUnionHelper.queryProductInfoList(activity, str(params, "productIdList"));
    }

    /**
     * shareChannelId defaults to 0 when absent, and title, desc and imgPath become empty strings
     * rather than null.
     */
    private void handleShareWithApi(Map<String, Object> params, String requestId) {
        offerRequestId("ShareWithApi", requestId);
        int channelId = ToolUtils.getAsInt(params, "shareChannelId", 0);
        String shareType = str(params, "shareType");
        MJShareData data = new MJShareData();
        data.setTitle(str(params, "title"));
        data.setDesc(str(params, "desc"));
        data.setImgPath(str(params, "imgPath"));
        MJUnionHelper.shareWithApi(activity, channelId, shareType, data);
    }

    /**
     * inputField is handled locally, and only when apiArgs is already a string; any other apiName
     * goes to the union SDK with apiArgs turned into a string.
     */
    private void handleSetData(Map<String, Object> params) {
        if (!isHostAlive()) {
            return;
        }
        String apiName = str(params, "apiName");
        if (apiName.isEmpty()) {
            return;
        }
        if ("inputField".equals(apiName)) {
            Object apiArgs = params.get("apiArgs");
            if (apiArgs instanceof String) {
                inputFieldController.handleInputFieldNotify((String) apiArgs);
            }
            return;
        }
        MJUnionHelper.setData(activity, apiName, str(params, "apiArgs"));
    }

    /**
     * Each missing field is forwarded as an empty string; no host check is made here because no
     * activity is passed.
     */
    private void handleLogEvent(Map<String, Object> params) {
        MJUnionHelper.LogEvent(
                str(params, "eventName"),
                str(params, "baseData"),
                str(params, "eventData"),
                str(params, "customData"));
    }

    /**
     * Only extra data whose inner code matches the game-pad constant is forwarded, with its info
     * given either as a JSON object or as a string holding JSON. Blank input, another code or a
     * missing payload is dropped, and parse errors are only logged.
     */
    public void onStreamExtraData(int code, String info) {
        if (TextUtils.isEmpty(info)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(info);
            int extraCode = obj.optInt("code", -1);
            if (extraCode != STREAM_EXTRA_CODE_GAME_PAD_INFO) {
                return;
            }
            // optJSONObject gives null when info is a string, so the string form is parsed as a
            // fallback.
            JSONObject padInfo = obj.optJSONObject("info");
            if (padInfo == null) {
                String infoStr = obj.optString("info", "");
                if (!TextUtils.isEmpty(infoStr)) {
                    padInfo = new JSONObject(infoStr);
                }
            }
            if (padInfo == null) {
                LogUtils.dev(TAG + ": GamePadInfo ignored: missing info");
                return;
            }

            // Sent as an Event with no requestId, so it skips sendResponse and its empty-id check.
            JSONObject event = new JSONObject();
            event.put("type", "Event");
            event.put("eventName", GAME_PAD_INFO_EVENT_NAME);
            event.put("data", padInfo);
            String eventText = event.toString();
            sendRawJson(eventText);
            LogUtils.dev(TAG + ": GamePadInfo sent to cloud: " + eventText);
        } catch (Exception e) {
            LogUtils.dev(TAG + ": onStreamExtraData parse fail: " + e);
        }
    }

    /**
     * Each listener here answers by polling its method's queue, so responses follow request order;
     * when the queue is empty the poll gives null and sendResponse sends nothing.
     */
    private void registerUnionListeners() {
        MJUnionHelper.setExitListener(activity, new MJUnionListener.ExitListener() {
            @Override
            public void onSdkExit(int code, String msg) {
                sendResponse("SdkExit", pollRequestId("SdkExit"),
                        code == 0 ? 0 : -1, "", msg);
            }
        });

        // One purchase can produce up to three messages on the same id: code 1 when the order is
        // created, then code 0 or -1 when it ends.
        PurchaseManager.getInstance().setGameChannelListener(new MJUnionListener.PurchaseListener() {
            @Override
            public void onCreateOrder(String productOrder, String callBackInfo) {
                // The request stays pending until the purchase succeeds or fails.
                sendResponse("Purchase", peekRequestId("Purchase"), 1, productOrder, callBackInfo);
            }

            @Override
            public void onPurchaseSuccess(String productOrder, String callBackInfo) {
                sendResponse("Purchase", pollRequestId("Purchase"), 0, productOrder, callBackInfo);
            }

            @Override
            public void onPurchaseError(int error, String callBackInfo) {
                sendResponse("Purchase", pollRequestId("Purchase"), -1, "", callBackInfo);
            }
        });
        PurchaseManager.getInstance().register(activity);

        UserAssetNotifier.register(assetChangedListener);

        MJUnionHelper.setExtensiveListener(activity, new MJUnionListener.ExtensiveListener() {
            @Override
            public void onExtensiveResult(int code, String str, String apiName) {
                // The SDK code and result string pass through unchanged, with apiName as msg.
                sendResponse("ExtensiveApi", pollRequestId("ExtensiveApi"), code, str, apiName);
            }
        });

        MJUnionHelper.setQueryProductInfoListener(activity, new MJUnionListener.QueryProductInfoListener() {
            @Override
            public void onSuccess(Object obj) {
                // A null result is sent as an empty string; any other object becomes data and is
                // serialized by JSONObject when sent.
                sendResponse("QueryProductInfoList", pollRequestId("QueryProductInfoList"), 0,
                        obj == null ? "" : obj, "");
            }

            @Override
            public void onFailed() {
                sendResponse("QueryProductInfoList", pollRequestId("QueryProductInfoList"), -1, "",
                        "query product info failed");
            }
        });

        MJUnionHelper.setShareListener(activity, new MJUnionListener.ShareListener() {
            @Override
            public void onSuccess() {
                sendResponse("ShareWithApi", pollRequestId("ShareWithApi"), 0, "", "");
            }

            @Override
            public void onFailed() {
                sendResponse("ShareWithApi", pollRequestId("ShareWithApi"), -1, "", "share failed");
            }
        });
    }

    /**
     * Appends to the method's queue, creating it on first use; a duplicate id is simply queued
     * twice.
     */
    private void offerRequestId(String method, String requestId) {
        Queue<String> queue = pendingRequestId.get(method);
        if (queue == null) {
            queue = new LinkedList<>();
            pendingRequestId.put(method, queue);
        }
        queue.add(requestId);
    }

    /**
     * Removes and returns the oldest id, or null if the method has no queue or its queue is empty.
     */
    private String pollRequestId(String method) {
        Queue<String> queue = pendingRequestId.get(method);
        return queue != null ? queue.poll() : null;
    }

    /**
     * Like pollRequestId but leaves the id queued, for progress responses sent before the final
     * one.
     */
    private String peekRequestId(String method) {
        Queue<String> queue = pendingRequestId.get(method);
        return queue != null ? queue.peek() : null;
    }

    /**
     * Nothing is sent without an id, which is how callbacks with no matching request are dropped.
     * Example: Login, id r1, code 0, msg x gives type Response, method Login, requestId r1 and
     * result {code 0, data, msg x}.
     */
    private void sendResponse(String method, String requestId, int code, Object data, String msg) {
        if (requestId == null || requestId.isEmpty()) {
            return;
        }
        Map<String, Object> resp = new HashMap<>();
        resp.put("type", "Response");
        resp.put("method", method);
        resp.put("requestId", requestId);
        resp.put("result", buildResult(code, data, msg));
        sendToCloud(resp);
    }

    /**
     * Null data or msg becomes an empty string, so the peer always sees all three keys.
     */
    private Map<String, Object> buildResult(int code, Object data, String msg) {
        Map<String, Object> r = new HashMap<>();
        r.put("code", code);
        r.put("data", data != null ? data : "");
        r.put("msg", msg != null ? msg : "");
        return r;
    }

    /**
     * org.json turns nested maps, such as the result map, into nested JSON objects.
     */
    private void sendToCloud(Map<String, Object> map) {
        sendRawJson(new JSONObject(map).toString());
    }

    /**
     * The UTF-8 encoding mirrors the decoder in the channel listener, and the byte count is passed
     * with the array.
     */
    private void sendRawJson(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        MJCloudGameSDK.getInstance().sendDataToGameWithKey(PIPE_KEY, bytes, bytes.length);
    }

    /**
     * Missing or null values read as an empty string, never null, which is why callers test
     * isEmpty; other values are turned into text with String.valueOf.
     */
    private String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v != null ? String.valueOf(v) : "";
    }
}
