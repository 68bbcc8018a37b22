/*
 * Bridges the union SDK's required flows (init, login, logout, exit) to Unity through one shared
 * singleton. Each set*Listener stores a Unity object and method name, then registers this object
 * with MJUnionHelper. SDK callbacks turn results into JSON strings and send them to those targets
 * with UnityPlayer.UnitySendMessage. A listener must be set before its action is called, or
 * callbacks send to null targets. A static flag, set only on init success, makes later init calls
 * return early.
 */
package com.pridevel.unionsdk.engine.unity;

import android.app.Activity;
import android.content.Context;

import com.pridevel.unionsdk.helper.MJUnionHelper;
import com.pridevel.unionsdk.helper.MJUnionListener;
import com.pridevel.unionsdk.helper.MJUnionUser;
import com.pridevel.unionsdk.utils.LogUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class MethodDelegate implements MJUnionListener.InitListener, MJUnionListener.LoginListener, MJUnionListener.ExitListener {

    private static MethodDelegate instance;
    /**
     * Static and volatile, so every thread sees the value set in onInitSuccess; nothing in this
     * class sets it back to false.
     */
    private static volatile boolean isInit = false;

    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * skip synchronization.
     */
    public static MethodDelegate instance() {
        if (instance == null) {
            synchronized (MethodDelegate.class) {
                if (instance == null) {
                    instance = new MethodDelegate();
                }
            }
        }
        return instance;
    }

    //游戏必接
    //设置初始化监听
    private String initGameObject;
    private String initScriptMethod;

    public void setInitListener(Context context, String gameObject, String gameScriptMethod) {
        initGameObject = gameObject;
        initScriptMethod = gameScriptMethod;
        MJUnionHelper.setInitListener(context, this);
    }

    //初始化SDK
    public void init(Context context, String initBundle) {
        // A null context returns silently, and no init callback is sent.
        if (null == context) {
            return;
        }

        // Blocks only after onInitSuccess has run; a second call made while the first init is
        // still pending still reaches MJUnionHelper.init.
        if (isInit) {
            LogUtils.log("SDK已初始化");
            return;
        }

        // The context must be an Activity; any other Context throws ClassCastException here.
        MJUnionHelper.init((Activity) context, initBundle);
    }

    //游戏必接
    //设置登录回调
    private String loginGameObject;
    private String loginScriptMethod;

    public void setLoginListener(Context context, String gameObject, String gameScriptMethod) {
        loginGameObject = gameObject;
        loginScriptMethod = gameScriptMethod;
        MJUnionHelper.setLoginListener(context, this);
    }

    //唤起登录
    public void login(Context context, String extInfo) {
        MJUnionHelper.login(context, extInfo);
    }

    //唤起登出
    public void logout(Context context, String extInfo) {
        MJUnionHelper.logout(context, extInfo);
    }

    /**
     * Exit results have their own Unity target, separate from login.
     */
    private String exitGameObject;
    private String exitScriptMethod;

    public void setExitListener(Context context, String gameObject, String gameScriptMethod) {
        exitGameObject = gameObject;
        exitScriptMethod = gameScriptMethod;
        MJUnionHelper.setExitListener(context, this);
    }

    //游戏必接
    //唤起退出
    public void exit(Context context, String extInfo) {
        MJUnionHelper.exit(context, extInfo);
    }


    @Override
    public void onLoginSuccess(MJUnionUser user, String channelId) {
        // Success uses code 0 with an openId/token data object, and the msg field carries the
        // channel id instead of text.
        String loginSucStr = toLoginResultString(0, user, channelId);
        UnityPlayer.UnitySendMessage(loginGameObject, loginScriptMethod, loginSucStr);
    }

    @Override
    public void onLoginError(int code, String msg) {
        // The SDK's error code is not forwarded; Unity always gets -1 and the message.
        String loginFailStr = toLoginResultString(-1, null, msg);
        UnityPlayer.UnitySendMessage(loginGameObject, loginScriptMethod,loginFailStr);
    }

    @Override
    public void onLogout(int code, String msg) {
        // Logout reuses the login target and passes the code through. For example, logout with
        // code 0 sends {"code":0,"msg":...} with no data key, which differs from a login success
        // only by the missing data object.
        String logoutStr = toLoginResultString(code, null, msg);
        UnityPlayer.UnitySendMessage(loginGameObject, loginScriptMethod,logoutStr);
    }

    @Override
    public void onSdkExit(int code, String des) {
        // Exit results always carry an empty data string beside the code and description.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("data", "");
            jsonObject.put("msg", des);

        } catch (Exception e) {
            e.printStackTrace();
        }
        UnityPlayer.UnitySendMessage(exitGameObject, exitScriptMethod,jsonObject.toString());
    }

    /**
     * The data key is added only for a non-null user, so error and logout strings have just code
     * and msg.
     */
    private static String toLoginResultString(int code, MJUnionUser user, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            if (null != user) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("openId", user.getOpenId());
                jsonObject2.put("token", user.getToken());
                jsonObject.put("data", jsonObject2);
            }

            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @Override
    public void onInitSuccess(String cId, String des) {
        // Unity is told first, and the flag is set after the send; init calls made before this
        // point are not blocked.
        String initSucStr = toInitResultString(0, des);
        UnityPlayer.UnitySendMessage(initGameObject, initScriptMethod,initSucStr);
        isInit = true;
    }

    @Override
    public void onInitError(int code, String des) {
        // As with login errors, the incoming code is replaced by -1.
        String initFailStr = toInitResultString(-1, des);
        UnityPlayer.UnitySendMessage(initGameObject, initScriptMethod, initFailStr);
    }

    @Override
    public void onAcceptAgreement(int code, String des) {
        // The init target can therefore receive 0 (success), -1 (error) or 1 (agreement accepted),
        // and must branch on code.
        String initAgreementStr = toInitResultString(1, des);
        UnityPlayer.UnitySendMessage(initGameObject, initScriptMethod, initAgreementStr);
    }

    private static String toInitResultString(int code, String des) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", des);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
