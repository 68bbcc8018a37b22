/*
 * Bridges union SDK sharing to Unity. A private constructor and a double-checked instance() give
 * one shared delegate. setShareListener stores the Unity object and method and registers this
 * delegate. Share requests and channel-list lookups go straight to MJUnionHelper. Results reach
 * Unity as JSON with only code and msg.
 */
package com.pridevel.unionsdk.engine.unity;

import android.content.Context;

import com.pridevel.share.contacts.MJShareData;
import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class ShareDelegate implements MJUnionListener.ShareListener {

    private static ShareDelegate instance;

    /**
     * The private constructor forces all use through instance(), so the stored Unity target is
     * shared.
     */
    private ShareDelegate() {

    }

    /**
     * The lock is taken only while instance is still null, so later calls avoid synchronization.
     */
    public static ShareDelegate instance() {
        if (instance == null) {
            synchronized (ShareDelegate.class) {
                if (instance == null) {
                    instance = new ShareDelegate();
                }
            }
        }
        return instance;
    }

    private String shareGameObject;
    private String shareScriptMethod;

    public void setShareListener(Context context, String gameObject, String gameScriptMethod) {
        shareGameObject = gameObject;
        shareScriptMethod = gameScriptMethod;
        MJUnionHelper.setShareListener(context, this);
    }

    /**
     * The caller builds the MJShareData; it is passed to the helper unchanged along with the
     * channel id and API name.
     */
    public void shareWithApi(Context context, int channelId, String shareApi, MJShareData data) {
        MJUnionHelper.shareWithApi(context, channelId, shareApi, data);
    }

    /**
     * Returns the helper's string directly, without parsing it.
     */
    public String getShareChannelList(String shareApi) {
        return MJUnionHelper.getShareChannelList(shareApi);
    }

    @Override
    public void onSuccess() {
        // Share results carry no data key: 0 with "share success" or -1 with "share failed".
        String shareSucStr = toShareResultString(0, "share success");
        UnityPlayer.UnitySendMessage(shareGameObject, shareScriptMethod, shareSucStr);
    }

    @Override
    public void onFailed() {
        String shareFailStr = toShareResultString(-1, "share failed");
        UnityPlayer.UnitySendMessage(shareGameObject, shareScriptMethod, shareFailStr);
    }

    /**
     * Only code and msg are written; a failed put is printed and the partial object is still
     * returned.
     */
    private static String toShareResultString(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
