// Stand-in for the closed TapTap login plugin (a LoginPlugin built on the TapTap SDK, not in the
// tree; listed in assets/mj_login_plugin_config.json). Its authorization page is a plain dialog:
// authorize gives LOGIN_SUCCESS with the device's TapTap access token (JSON: client_id, kid,
// access_token, random hex; made on the first authorization and kept, as the TapTap SDK keeps its
// current token), cancel gives LOGIN_CANCEL; without init or a TapTap client id it answers
// LOGIN_PLATFORM_NOT_INIT.
package com.pridevel.login.channel;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.pridevel.login.callback.MJChannelLoginCallback;
import com.pridevel.login.contacts.MJChannelLoginConst;
import com.pridevel.login.model.LoginPlugin;
import com.pridevel.unionsdk.base.BaseInfo;

import org.json.JSONObject;

import java.security.SecureRandom;

public class TapTapLoginPlugin implements LoginPlugin {

    private final SecureRandom random = new SecureRandom();
    private String clientId;
    private String accessToken;

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void init(Context context) {
        String id = BaseInfo.getTapClientId();
        clientId = TextUtils.isEmpty(id) || "PRIDEVEL_TAPCLIENTID".equals(id) ? null : id;
    }

    @Override
    public void login(Context context, int loginChannelId, final MJChannelLoginCallback callback) {
        if (clientId == null) {
            callback.onLoginResult(MJChannelLoginConst.LoginResult.LOGIN_PLATFORM_NOT_INIT, "TapTap is not initialised");
            return;
        }
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("TapTap")
                .setMessage("Allow " + appName + " to use your TapTap account?")
                .setPositiveButton("Authorize", (d, which) -> {
                    try {
                        if (accessToken == null) {
                            JSONObject token = new JSONObject();
                            token.put("client_id", clientId);
                            token.put("kid", randomHex(8));
                            token.put("access_token", randomHex(20));
                            accessToken = token.toString();
                        }
                        callback.onLoginResult(MJChannelLoginConst.LoginResult.LOGIN_SUCCESS, accessToken);
                    } catch (Exception e) {
                        callback.onLoginResult(MJChannelLoginConst.LoginResult.LOGIN_FAIL, String.valueOf(e.getMessage()));
                    }
                })
                .setNegativeButton("Cancel", (d, which) ->
                        callback.onLoginResult(MJChannelLoginConst.LoginResult.LOGIN_CANCEL, "cancel"))
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public int getLoginChannelId() {
        return MJChannelLoginConst.LoginChannelId.TAPTAP;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
