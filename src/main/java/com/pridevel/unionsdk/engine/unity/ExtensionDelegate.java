/*
 * Bridges the union SDK's extension features to Unity. Calls from the game go straight to
 * MJUnionHelper for key/value data, extension APIs and event logging. Results come back through
 * onExtensiveResult, which packs them as JSON and sends them to the Unity object and method stored
 * by setExtensiveListener. That listener must be set before any result arrives, or the send has no
 * target.
 */
package com.pridevel.unionsdk.engine.unity;

import android.content.Context;

import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

/**
 * Unity3D接入扩展功能时候需要使用的类，如有游戏使用者关心扩展功能则注册监听，
 */
public class ExtensionDelegate implements MJUnionListener.ExtensiveListener {

    /**
     * Created lazily on the first instance() call, with no locking, unlike the double-checked
     * creation in MethodDelegate and ShareDelegate.
     */
    private static ExtensionDelegate instance;

    public static ExtensionDelegate instance() {
        if (null == instance) {
            instance = new ExtensionDelegate();
        }
        return instance;
    }

    public void setData(Context context, String dataKey, String dataValue) {
        MJUnionHelper.setData(context, dataKey, dataValue);
    }

    public String getData(Context context, String dataKey, String defaultValue) {
        return MJUnionHelper.getData(context, dataKey, defaultValue);
    }

    /**
     * Unity target for extension results; stays null until setExtensiveListener runs.
     */
    private String extensionGameObject;
    private String extensionScriptMethod;

    public void setExtensiveListener(Context context, String gameObject, String gameScriptMethod) {
        // Store the target before registering this object, so a result delivered right after
        // registration already has somewhere to go.
        extensionGameObject = gameObject;
        extensionScriptMethod = gameScriptMethod;
        MJUnionHelper.setExtensiveListener(context, this);
    }

    public void extensiveApi(Context context, String api, String paramsJson) {
        MJUnionHelper.extensiveApi(context, api, paramsJson);
    }

    @Override
    public void onExtensiveResult(int code, String data, String msg) {
        // The message text is {"code":...,"data":...,"msg":...}; on Android, putting a null data
        // or msg drops that key, so the Unity side must allow missing fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(extensionGameObject, extensionScriptMethod, jsonObject.toString());
    }

    /**
     * Passes the event name, event data, custom parameters and base data straight to the helper;
     * no listener is involved, and nothing is sent back to Unity.
     */
    public void LogEvent(String eventName, String eventData, String customParams, String baseData){
        MJUnionHelper.LogEvent(eventName, eventData, customParams, baseData);
    }
}
