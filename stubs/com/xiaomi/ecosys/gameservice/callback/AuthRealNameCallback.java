// Stand-in for the Xiaomi game-service SDK's AuthRealNameCallback (closed vendor SDK, not served).
package com.xiaomi.ecosys.gameservice.callback;

import com.xiaomi.ecosys.gameservice.entry.AuthRealNameResult;

public interface AuthRealNameCallback {
    void onAuthCancel();

    void onAuthSuccess(AuthRealNameResult result);

    void onError(int errCode, String errMsg);
}
