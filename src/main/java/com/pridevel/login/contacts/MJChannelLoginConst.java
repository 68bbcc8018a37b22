/*
 * Integer codes for login: channel ids that LoginPluginManager compares with each plugin's
 * getLoginChannelId, and result codes for the code argument of MJChannelLoginCallback.
 */
package com.pridevel.login.contacts;

public class MJChannelLoginConst {

    /**
     * A login for an id that no plugin returns reaches no plugin, and no callback fires.
     */
    public static class LoginChannelId {
        public static final int QQ = 1;
        public static final int QQ_ZONE = 2;
        public static final int WECHAT = 3;
        public static final int WECHAT_TIMELINE = 4;
        public static final int BILIBILI = 5;
        public static final int TAPTAP = 6;
    }

    public static class LoginResult {
        /*
        0 成功
        1 失败
        2 取消
        3 平台未初始化
         */
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAIL = 1;
        public static final int LOGIN_CANCEL = 2;
        public static final int LOGIN_PLATFORM_NOT_INIT = 3;
    }


}
