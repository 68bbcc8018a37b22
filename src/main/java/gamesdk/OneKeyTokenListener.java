/*
 * Receives the token result of a one-key phone login. On code 1000, it reads the token field from
 * the JSON result, logs a login click with scene 3, and sends the one-key login request, which
 * reports back to a MobileLoginCallback. A result that fails to parse only dismisses the context's
 * dialog. Any other code also resets the one-key and login manager state, moves to SMS login on a
 * fresh back stack, shows a failure tip and reports the error.
 */
package gamesdk;

import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.pridevel.datasdk.helper.MJAnalytics;
import com.pridevel.gamesdk.helper.MJGSDKHelper;
import com.pridevel.gamesdk.user.widget.SMSLoginLayout;

import java.util.HashMap;
import java.util.Stack;

import org.json.JSONObject;

public final class OneKeyTokenListener implements LoginAuthListener {
    public final OneKeyLoginContext oneKeyLogin;

    public OneKeyTokenListener(OneKeyLoginContext oneKeyLoginContext) {
        this.oneKeyLogin = oneKeyLoginContext;
    }

    @Override
    public final void getLoginTokenStatus(int i, String str) {
        // For code 1000, the log prints "success" instead of the result string, which carries the
        // token.
        DebugLog.log("oneKeyLogin getToken result=" + (i == 1000 ? "success" : str));
        if (i == 1000) {
            OneKeyLoginContext oneKeyLoginContext = this.oneKeyLogin;
            oneKeyLoginContext.getClass();
            try {
                String optString = new JSONObject(str).optString("token");
                HashMap hashMap = new HashMap();
                hashMap.put("time", Long.valueOf(System.currentTimeMillis() - MJAnalytics.getKeyTime(1)));
                hashMap.put("scene", 3);
                MJGSDKHelper.analytics("sdk_login_button_click", hashMap);
                OneKeyLoginRequest.requestOneKeyLogin(new MobileLoginCallback(oneKeyLoginContext), optString);
                return;
            } catch (Exception e) {
                if (oneKeyLoginContext.dialog.isShowing()) {
                    oneKeyLoginContext.dialog.dismiss();
                }
                e.printStackTrace();
                return;
            }
        }
        OneKeyLoginContext oneKeyLoginContext2 = this.oneKeyLogin;
        if (oneKeyLoginContext2.dialog.isShowing()) {
            oneKeyLoginContext2.dialog.dismiss();
        }
        OneKeyLoginManager2.getInstance().initialized = false;
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.lastError = "";
        loginManager.loginPending = false;
        SMSLoginLayout sMSLoginLayout = new SMSLoginLayout(oneKeyLoginContext2.layout.activity, oneKeyLoginContext2.layout.loginStack, true);
        // The back stack is replaced with a new empty one before the push, so the SMS layout is
        // pushed onto a fresh stack.
        oneKeyLoginContext2.layout.loginStack.loginBackStack = new Stack();
        oneKeyLoginContext2.layout.loginStack.pushView(sMSLoginLayout);
        TipDialogHelper.showTipDialog(oneKeyLoginContext2.layout.activity, ResourceUtils2.getStringByName(oneKeyLoginContext2.layout.activity, "pridevel_gamesdk_login_onekey_failed"), null);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("errorMsg", str);
        hashMap2.put("errorCode", String.valueOf(i));
        MJGSDKHelper.analytics("sdk_runtime_warning_auth_manager_get_token_failed", hashMap2);
    }
}
