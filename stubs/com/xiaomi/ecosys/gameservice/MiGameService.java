// Stand-in for the Xiaomi game-service SDK's MiGameService (closed vendor SDK, not served). The
// authorisation runs in the vendor's game-service app, which this machine does not have, so the
// request is answered with an error naming why (not a Xiaomi device / no game service).
package com.xiaomi.ecosys.gameservice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ecosys.base.utils.RomUtils;
import com.xiaomi.ecosys.gameservice.callback.AuthRealNameCallback;
import com.xiaomi.ecosys.gameservice.entry.AuthRealNameParam;

public class MiGameService {
    private static final MiGameService INSTANCE = new MiGameService();

    public static MiGameService getInstance() {
        return INSTANCE;
    }

    public void authRealNameInfo(Activity activity, AuthRealNameParam param, final AuthRealNameCallback callback) {
        final int code;
        final String msg;
        if (param == null || param.getGameId() == null || param.getGameId().isEmpty()) {
            code = -3;
            msg = "gameId is empty";
        } else if (!RomUtils.isDeviceSupport()) {
            code = -1;
            msg = "device not supported";
        } else {
            code = -2;
            msg = "game service unavailable";
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(code, msg));
    }
}
