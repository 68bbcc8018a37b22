// Stand-in for the Xiaomi game-service SDK's AuthRealNameResult (closed vendor SDK, not served):
// the answer of a real-name authorisation (errCode 1 carries an auth code for the game server).
package com.xiaomi.ecosys.gameservice.entry;

public class AuthRealNameResult {
    private final int errCode;
    private final String errMsg;
    private final String authCode;
    private final long expireTime;

    public AuthRealNameResult(int errCode, String errMsg, String authCode, long expireTime) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.authCode = authCode;
        this.expireTime = expireTime;
    }

    public boolean isValid() {
        return authCode != null && !authCode.isEmpty() && expireTime > System.currentTimeMillis();
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getAuthCode() {
        return authCode;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
