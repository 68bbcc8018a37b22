package com.pridevel.login.callback;

/**
 * Single callback for every login outcome; msg carries no fixed meaning, so the receiver must
 * interpret it according to code.
 */
public interface MJChannelLoginCallback {


    /**
     * 登录回调(登录结果都在这里了)
     *
     * @param code 登录结果码
     * @param msg  具体消息文案,需要自己根据code处理
     */
    void onLoginResult(int code, String msg);

}
